/*
 * Checks the glue between this mod, the libraries it bundles and an optional mod, all inside a
 * Host. It confirms that Catnip's argument types, Ponder's and Catnip's client configs and the
 * picture-in-picture renderers are registered. It also checks that a KubeJS script reload clears
 * stored callbacks and warnings. The Yes Steve Model tests share PACK and a helper that puts a
 * model holder on the player, so cultivation ticks can be observed on it, and they toggle the mod
 * id in ModList to switch that path on or off. The last test checks the seated-pose hook against
 * two bare mounts.
 */
package com.fenvonex.mxt.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elfmcys.yesstevemodel.O0OoOoO0oo0O00O0ooo0o0OO;
import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.api.MountVehicle;
import com.fenvonex.mxt.compat.kubejs.callback.MxtJsTriggerCallbacks;
import com.fenvonex.mxt.compat.ysm.YsmMountPose;
import com.fenvonex.mxt.network.payload.CultivationToggleC2SPayload;
import com.fenvonex.saturn.compat.kubejs.SaturnJsWarnings;

import dev.latvian.mods.kubejs.script.ScriptManager;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.createmod.catnip.api.client.gui.render.pip.GuiBlockEntityRenderState;
import net.createmod.catnip.api.client.gui.render.pip.GuiBlockModelRenderState;
import net.createmod.catnip.api.client.gui.render.pip.GuiFluidStateRenderState;
import net.createmod.catnip.api.client.platform.ModClientHooksHelper;
import net.createmod.catnip.api.config.CatnipConfigRegistry;
import net.createmod.catnip.api.config.ConfigId;
import net.createmod.catnip.api.config.ConfigSide;
import net.createmod.catnip.api.config.definition.CatnipConfig;
import net.createmod.catnip.api.config.definition.ConfigValue;
import net.createmod.catnip.impl.client.gui.element.pip.GuiBlockEntityRenderer;
import net.createmod.catnip.impl.client.gui.element.pip.GuiBlockModelRenderer;
import net.createmod.catnip.impl.client.gui.element.pip.GuiFluidStateRenderer;
import net.createmod.catnip.impl.command.argument.ConfigIdArgument;
import net.createmod.catnip.impl.command.argument.ConfigPathArgument;
import net.createmod.catnip.impl.command.argument.ModIdArgument;
import net.createmod.ponder.impl.client.gui.PonderSceneRenderState;
import net.createmod.ponder.impl.client.gui.PonderSceneRenderer;
import net.minecraft.commands.synchronization.ArgumentTypeInfos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;

class CompatTest {
    private static final String D = "datapacks/pack/data/test/";
    /**
     * Just enough data to make test:sit selectable: the qi resource, its aura, a first stage and
     * the method itself.
     */
    private static final String[] PACK = {
            D + "saturn/resource/qi.json", "{\"maximum\": 100}",
            D + "mxt/aura/qi.json", "{\"resource\": \"test:qi\", \"first_realm\": \"test:qi_1\"}",
            D + "mxt/realm_stage/qi_1.json", "{\"aura\": \"test:qi\", \"breakthrough\": 100}",
            D + "mxt/cultivation/sit.json", "{\"aura\": \"test:qi\", \"gain\": 4, \"regen\": 4, \"interval\": 1}"};
    /**
     * The chat line Host is expected to record at login when YSM is listed; the test without YSM
     * checks that the line is absent.
     */
    private static final String NOTICE = "[CHAT] Yes Steve Model is loaded: models with an mxt_cultivate animation play it while you cultivate."
            + " This notice can be turned off in the client config.";

    @Test
    void catnipArgumentTypesRegisterOnce() {
        new Host();
        var registry = BuiltInRegistries.COMMAND_ARGUMENT_TYPE;
        for (String name : List.of("catnip_mod_id", "catnip_config_id", "catnip_config_path"))
            assertTrue(registry.containsKey(Identifier.fromNamespaceAndPath("mxt", name)), name);
        // Registration is also checked from the class side, through ArgumentTypeInfos, for all
        // three argument classes.
        assertTrue(Stream.of(ModIdArgument.class, ConfigIdArgument.class, ConfigPathArgument.class).allMatch(ArgumentTypeInfos::isClassRecognized));
        // The key count is taken before the repeated event so the two counts can be compared.
        int size = registry.keySet().size();
        // A second pass, as another mod bundling Catnip makes, maps nothing twice.
        ModLoader.postEvent(new RegisterEvent(registry));
        assertEquals(size, registry.keySet().size());
    }

    @Test
    void ponderAndCatnipClientConfigsLoadLateWithDefaults() throws ReflectiveOperationException {
        new Host();
        // The field is private, so reflection is used to read each entry's stored value directly.
        var value = ConfigValue.class.getDeclaredField("value");
        value.setAccessible(true);
        for (String mod : List.of("catnip", "ponder")) {
            // getFirst expects each mod to have at least one config, and a non-null loaded config
            // shows the config was actually loaded.
            ModConfig config = ModConfigs.getModConfigs(mod).getFirst();
            assertNotNull(config.getLoadedConfig());
            CatnipConfig root = CatnipConfigRegistry.INSTANCE.get(new ConfigId(mod, ConfigSide.CLIENT)).orElseThrow();
            // The walk covers the root group and the groups nested directly under it.
            for (CatnipConfig group : Stream.concat(Stream.of(root), root.nested().values().stream()).toList())
                for (ConfigValue<?> entry : group.values())
                    assertEquals(entry.defaultValue, value.get(entry), mod);
        }
    }

    @Test
    void pictureInPictureRenderersRegister() {
        new Host();
        Map.of(PonderSceneRenderState.class, PonderSceneRenderer.class, GuiBlockModelRenderState.class, GuiBlockModelRenderer.class,
                GuiBlockEntityRenderState.class, GuiBlockEntityRenderer.class, GuiFluidStateRenderState.class, GuiFluidStateRenderer.class)
                .forEach((state, renderer) -> assertInstanceOf(renderer, ModClientHooksHelper.INSTANCE.pictureInPictureRenderer(state).apply(null)));
    }

    @Test
    void scriptReloadClearsEveryScriptCallback() {
        Identifier id = Identifier.fromNamespaceAndPath("test", "on_breakthrough");
        // A first callback is stored under id before the reload.
        MxtJsTriggerCallbacks.register(id, "first");
        SaturnJsWarnings.warnOnce("test warning");
        new ScriptManager().reload();
        // register returns null, so the reload left no callback under id.
        assertNull(MxtJsTriggerCallbacks.register(id, "second"));
        // warnOnce returns true again, so the reload also reset the record of warnings already
        // issued.
        assertTrue(SaturnJsWarnings.warnOnce("test warning"));
    }

    @Test
    void withYsmTheLoginNoticeShowsAndCultivatingPlaysTheAnimation() {
        // Listing the id in ModList is what turns the YSM path on; the finally block removes it
        // because ModList is shared by every later test in the run.
        ModList.get().ids().add("yes_steve_model");
        try {
            Host host = new Host(PACK);
            assertTrue(host.output.contains(NOTICE));
            var actor = wearModelWithTheAnimation(host);
            host.run("/mxt cultivate select test:sit");
            host.server.tickServer();
            // One cultivating tick sets the holder's v.mxt_cultivating variable to 1.0.
            assertEquals(1.0, actor.variables.get("v.mxt_cultivating"));
            assertEquals("mxt_cultivate", actor.Ooooo00oo0OooooO00o000O0());
            // The toggle payload stops cultivation, and after the next tick the variable reads
            // 0.0.
            ClientPacketDistributor.sendToServer(new CultivationToggleC2SPayload());
            host.server.tickServer();
            assertEquals(0.0, actor.variables.get("v.mxt_cultivating"));
            assertFalse(actor.ooooo0000O000o0o0OO0Oo0o());
        } finally {
            ModList.get().ids().remove("yes_steve_model");
        }
    }

    @Test
    void withoutYsmNothingIsCalled() {
        Host host = new Host(PACK);
        assertFalse(host.output.contains(NOTICE));
        var actor = wearModelWithTheAnimation(host);
        host.run("/mxt cultivate select test:sit");
        host.server.tickServer();
        // With no YSM id, nothing is written to the holder's variables at all.
        assertTrue(actor.variables.isEmpty());
        assertFalse(actor.ooooo0000O000o0o0OO0Oo0o());
    }

    /** A model without the animation in its main controller, so it plays as an extra. */
    private static O0OoOoO0oo0O00O0ooo0o0OO wearModelWithTheAnimation(Host host) {
        var actor = new O0OoOoO0oo0O00O0ooo0o0OO(new O0OoOoO0oo0O00O0ooo0o0OO.Model(Set.of("mxt_cultivate"), Map.of()));
        host.player().setData(O0OoOoO0oo0O00O0ooo0o0OO.OO0OoO00ooOOo0o00O000OoO, actor);
        return actor;
    }

    @Test
    void seatedPoseHookDropsAMountThatDoesNotSeatItsRider() {
        // Two mounts that differ only in what shouldRiderSit returns.
        Entity standing = new Mount(false), seated = new Mount(true);
        assertNull(YsmMountPose.seatedVehicle(standing));
        // A mount that seats its rider comes back as the same instance.
        assertSame(seated, YsmMountPose.seatedVehicle(seated));
    }

    /**
     * A minimal Entity that implements MountVehicle; the save and synced-data overrides do
     * nothing, and these mounts never join a level in this test.
     */
    private static final class Mount extends Entity implements MountVehicle {
        private final boolean seats;

        Mount(boolean seats) {
            // No level is passed, and the mount is only handed to seatedVehicle.
            super(EntityType.WOLF, null);
            this.seats = seats;
        }

        @Override
        public boolean shouldRiderSit() {
            return this.seats;
        }

        @Override
        protected void defineSynchedData(SynchedEntityData.Builder builder) {
        }

        @Override
        protected void readAdditionalSaveData(ValueInput input) {
        }

        @Override
        protected void addAdditionalSaveData(ValueOutput output) {
        }
    }
}
