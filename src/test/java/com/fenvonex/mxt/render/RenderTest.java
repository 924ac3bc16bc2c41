/*
 * Drives full client frames in a Host against a recording GPU device and checks which pipelines,
 * textures, uniforms and buffers the mod's effects hand it. frame ticks the server once so the
 * client sees new entities and particles, clears the device's recorded passes, renders the level
 * and flattens the passes' draws; with then picks out draws by pipeline identity. spawn places
 * entities on the line x = 0.5, y = 65, so a positive z is ahead of the player and a negative z is
 * behind. Client config flags are shared static state, so tests that change one restore it in
 * finally. The geometry event listener keeps the last submit storage so tests can inspect models
 * that are not drawn through passes.
 */
package com.fenvonex.mxt.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.config.MxtClientConfig;
import com.fenvonex.mxt.particle.LightBeamParticleOptions;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtEntityTypes;
import com.fenvonex.mxt.registry.MxtItems;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.render.particle.LightBeamParticleMesh;
import com.fenvonex.mxt.runtime.wheel.MxtWheelSources;
import com.fenvonex.mxt.screen.rift.RiftEditorScreen;
import com.fenvonex.mxt.screen.wheel.ContractWheelEntry;
import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.screen.wheel.content.WheelContent;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.serialization.JsonOps;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** What the client's frames hand the recording renderer; the player stands at (0.5, 64, 0.5) looking south (+z). */
class RenderTest {
    /**
     * A datapack root with no namespace; each entry adds its own, such as mxt or test.
     */
    private static final String D = "datapacks/p/data/";

    /** What the level's last frame submitted, as the mods' geometry event is handed it. */
    private static SubmitNodeStorage submitted;

    static {
        // Registered once at class load; every frame overwrites the field, so it reflects only the
        // latest frame.
        NeoForge.EVENT_BUS.addListener(SubmitCustomGeometryEvent.class, event -> submitted = (SubmitNodeStorage) event.getSubmitNodeCollector());
    }

    /** Lets the client catch up with the server, draws one frame and answers its draws. */
    private static List<RenderPass.Draw> frame(Host host, LevelRenderer renderer) {
        // One tick lets the client receive what the server just spawned or sent before the frame
        // is drawn.
        host.server.tickServer();
        // Clearing first keeps earlier frames' passes out of the result.
        RenderSystem.getDevice().passes.clear();
        renderer.renderLevel(0);
        return RenderSystem.getDevice().passes.stream().flatMap(pass -> pass.draws.stream()).toList();
    }

    private static List<RenderPass.Draw> frame(Host host) {
        return frame(host, Minecraft.getInstance().levelRenderer);
    }

    private static List<RenderPass.Draw> with(List<RenderPass.Draw> draws, RenderPipeline pipeline) {
        // Compares by reference, since pipelines are shared constants.
        return draws.stream().filter(draw -> draw.pipeline() == pipeline).toList();
    }

    private static void spawn(Host host, EntityType<? extends Entity> type, double z) {
        Entity entity = type.create(host.server.overworld(), EntitySpawnReason.TRIGGERED);
        // y 65 is one block above the player's feet at 64, and x matches the player's, so z alone
        // decides whether the entity is ahead or behind.
        entity.setPos(0.5, 65, z);
        host.server.overworld().addFreshEntity(entity);
    }

    @Test
    void pipelinesRegisterAndAFlameDrawsIntoAPooledTargetAgainstSceneDepth() {
        Host host = new Host();
        List<RenderPipeline> ours = RenderPipelines.STATIC_PIPELINES.stream().filter(pipeline -> pipeline.location().getNamespace().equals("mxt")).toList();
        // Counts every static pipeline in the mxt namespace, so adding or removing one changes
        // this number.
        assertEquals(16, ours.size());
        // Every shader they name is there, save the game's own that the rift fallback borrows.
        assertEquals(List.of(MxtRenderPipelines.RIFT_FALLBACK), ours.stream().filter(pipeline -> !RenderSystem.getDevice().precompilePipeline(pipeline).isValid()).toList());

        // A meteor 11.5 blocks ahead yields its fluid, flame and composite draws in one frame.
        spawn(host, MxtEntityTypes.METEOR.get(), 12);
        List<RenderPass.Draw> draws = frame(host);
        assertEquals(1, with(draws, MxtRenderPipelines.SWORD_FLUID).size());
        // Both the flame pass and the composite sample scene depth.
        assertNotNull(with(draws, MxtRenderPipelines.METEOR_FLAME).getFirst().textures().get("SceneDepth"));
        RenderPass.Draw composite = with(draws, MxtRenderPipelines.FLAME_COMPOSITE).getFirst();
        assertEquals(960, composite.textures().get("FlameColor").texture().getHeight(0));
        assertNotNull(composite.textures().get("SceneDepth"));
        // The next frame is handed the same pooled target.
        assertSame(composite.textures().get("FlameColor"), with(frame(host), MxtRenderPipelines.FLAME_COMPOSITE).getFirst().textures().get("FlameColor"));
    }

    @Test
    void aLightBeamSentByTheServerIsDrawnAsInstancesWithSceneDepthOrPlainWithoutUntilItsLifetimeEnds() {
        Host host = new Host();
        // The beam options come from JSON through the particle codec: a height of 12 and a
        // lifetime of 5 ticks.
        var options = LightBeamParticleOptions.CODEC.codec().parse(JsonOps.INSTANCE, JsonParser.parseString("{\"y_max\": 12, \"lifetime\": 5}")).getOrThrow();
        // Sent as the server would send it, 8 blocks ahead of the player at y 64.
        host.player().connection.send(new ClientboundLevelParticlesPacket(options, true, true, 0.5, 64, 8.5, 0, 0, 0, 0, 0));
        spawn(host, MxtEntityTypes.METEOR.get(), 12);
        RenderPass.Draw beam = with(frame(host), MxtRenderPipelines.LIGHT_BEAM_DEPTH).getFirst();
        // The beam is one draw of the mesh's index count for 0, repeated over at least one
        // instance.
        assertEquals(LightBeamParticleMesh.indexCount(0), beam.indexCount());
        assertTrue(beam.instanceCount() > 0);
        assertNotNull(beam.textures().get("SceneDepth"));
        // Each 96-byte instance starts with the beam's base, relative to the camera, and its height.
        GpuBufferSlice instances = beam.uniforms().get("LightBeamInstances");
        // Offset 12 skips the base's three 4-byte floats, so the height of 12 from the options
        // sits there.
        assertEquals(12F, ByteBuffer.wrap(instances.buffer().data).order(ByteOrder.nativeOrder()).getFloat((int) instances.offset() + 12));

        // The config is global, so the finally below restores it for later tests.
        MxtClientConfig.INSTANCE.effects.sceneDepth.set(false);
        try {
            List<RenderPass.Draw> plain = frame(host);
            // Without scene depth the plain pipeline is used and no BeamDraw uniform is bound.
            assertNull(with(plain, MxtRenderPipelines.LIGHT_BEAM).getFirst().uniforms().get("BeamDraw"));
            // Flames are drawn against scene depth, so without it there are none.
            assertTrue(with(plain, MxtRenderPipelines.FLAME_COMPOSITE).isEmpty());
        } finally {
            MxtClientConfig.INSTANCE.effects.sceneDepth.set(true);
        }
        // Five ticks match the lifetime, after which no pipeline with the light_beam vertex shader
        // draws.
        for (int i = 0; i < 5; i++) host.server.tickServer();
        assertTrue(frame(host).stream().noneMatch(draw -> draw.pipeline().vertexShader().getPath().equals("core/light_beam")));
    }

    @Test
    void cloudsSoulsAndMeteorsInViewSubmitTheirDrawsAndNoneOutOfViewOrRange() {
        Host host = new Host();
        // The clouds at 40 and 60 are ahead; the one at −40 is behind the player.
        spawn(host, MxtEntityTypes.STORM_CLOUD.get(), 40);
        spawn(host, MxtEntityTypes.STORM_CLOUD.get(), 60);
        spawn(host, MxtEntityTypes.STORM_CLOUD.get(), -40);
        // The soul at 6 is near; the one at 70 is ahead but out of range.
        spawn(host, MxtEntityTypes.SOUL.get(), 6);
        spawn(host, MxtEntityTypes.SOUL.get(), 70);
        // The meteor at 12 is ahead and the one at −12 is behind, so only one flame draw is
        // expected.
        spawn(host, MxtEntityTypes.METEOR.get(), 12);
        spawn(host, MxtEntityTypes.METEOR.get(), -12);
        List<RenderPass.Draw> draws = frame(host);
        // The two clouds ahead go in one instanced draw, the one behind stays out.
        assertEquals(2, with(draws, MxtRenderPipelines.STORM_CLOUD_DEPTH).getFirst().instanceCount());
        // A soul with no look to copy is drawn as the plain ghost shape, two quads a side: 8 quads, 48 indices.
        assertEquals(List.of(48), with(draws, MxtRenderPipelines.SWORD_BLADE).stream().map(RenderPass.Draw::indexCount).toList());
        assertEquals(1, with(draws, MxtRenderPipelines.METEOR_FLAME).size());
    }

    @Test
    void aSoulOfDevIsDrawnAsItsBodyWithItsSkinNotAsTheGhost() {
        Host host = new Host();
        // Unlike the plain souls, this one is not drawn as the ghost blades; it shows up as a
        // submitted model whose only texture is the default wide player skin.
        host.run("/mxt soul create");
        assertTrue(with(frame(host), MxtRenderPipelines.SWORD_BLADE).isEmpty());
        assertEquals(List.of(Map.of("Sampler0", Identifier.parse("minecraft:textures/entity/player/wide/steve.png"))),
                submitted.models.stream().map(model -> model.type().setup().textures()).toList());
    }

    @Test
    void riftsDrawWithTheirShaderTheBasicOneOrInASecondViewTheFallback() {
        Host host = new Host();
        host.run("/mxt rift edit");
        // The rift is a 2 × 2 quad with four vertices, 4.5 blocks ahead, whose normal −z faces the
        // player.
        Minecraft.getInstance().keyboardHandler.setClipboard("""
                {"key": "gate", "placement": {"origin": [0.5, 64, 5], "normal": [0, 0, -1], "tangent": [1, 0, 0]},
                 "shape": {"vertices": [[-1, 0], [1, 0], [1, 2], [-1, 2]]}, "destination": {"type": "return"}, "duration_ticks": 0}""");
        var page = ((RiftEditorScreen) Minecraft.getInstance().screen).getLinkedDocument();
        // Reading the JSON, setting the colour and applying all go through the screen's own
        // elements, as clicks would.
        page.getElementById("read_json").dispatchEvent("click");
        page.getElementById("color").setValue("#ffffff");
        page.getElementById("apply").dispatchEvent("click");
        Minecraft.getInstance().setScreen(null);
        RenderPass.Draw rift = with(frame(host), MxtRenderPipelines.RIFT).getFirst();
        // Four vertices give two triangles, which is six indices.
        assertEquals(6, rift.indexCount());
        assertEquals(2128, rift.uniforms().get("RiftParameters").length());

        // With rift shaders off, the rift uses the basic pipeline; the finally restores the flag.
        MxtClientConfig.INSTANCE.rifts.shaders.set(false);
        try {
            assertEquals(1, with(frame(host), MxtRenderPipelines.RIFT_BASIC).size());
        } finally {
            MxtClientConfig.INSTANCE.rifts.shaders.set(true);
        }
        // Another world renderer has no opaque surface stage, so the rift comes as plain triangles.
        List<RenderPass.Draw> second = frame(host, new LevelRenderer() {
        });
        RenderPass.Draw fallback = with(second, MxtRenderPipelines.RIFT_FALLBACK).getFirst();
        assertEquals(6, fallback.indexCount());
        // Each vertex is its position then its colour: opaque white.
        assertEquals(-1, ByteBuffer.wrap(fallback.vertexBuffer().data).getInt(12));
        // The second renderer draws only the fallback, not the shaded rift.
        assertTrue(with(second, MxtRenderPipelines.RIFT).isEmpty());
    }

    /** Renders the stack as the game does; answers each quad's sprite, then each tint. */
    private static List<Object> drawn(ItemStack stack) {
        ItemStackRenderState state = new ItemStackRenderState();
        // Resolves the models for the stack as the top item, with no entity and a seed of 0.
        new ItemModelResolver().updateForTopItem(state, stack, ItemDisplayContext.NONE, Minecraft.getInstance().level, null, 0);
        var layer = state.layers.getFirst();
        // Returns two lists taken from the first layer: each quad's sprite name, then each tint.
        return List.of(layer.quads.stream().map(quad -> quad.sprite().contents().name().toString()).toList(), Arrays.stream(layer.tints).boxed().toList());
    }

    @Test
    void aTechniqueItemTakesItsPageArtAndTintFromItsTechnique() {
        // The first path puts sword in the mxt namespace with its colours; 16711680 is 0xFF0000
        // and 255 is 0x0000FF, which come back with full alpha as 0xFFFF0000 and 0xFF0000FF.
        Host host = new Host(D + "mxt/mxt/technique/sword.json", "{\"primary_color\": 16711680, \"secondary_color\": 255}",
                D + "test/mxt/technique/plain.json", "{}");
        var techniques = host.server.registryAccess().lookupOrThrow(MxtResourceKeys.TECHNIQUE);
        ItemStack slip = MxtItems.JADE_SLIP.toStack();
        // A slip with no technique uses its own page and default tints.
        assertEquals(List.of(List.of("mxt:item/jade_slip", "mxt:item/jade_slip_page"), List.of(0xFF0E54A0, 0xFFE4E8EB)), drawn(slip));
        // The technique's namespace has the shared technique page, which takes the page slot.
        slip.set(MxtDataComponents.TECHNIQUE, techniques.getOrThrow(ResourceKey.create(MxtResourceKeys.TECHNIQUE, Identifier.parse("mxt:sword"))));
        assertEquals(List.of(List.of("mxt:item/jade_slip", "mxt:item/technique_book_page"), List.of(0xFFFF0000, 0xFF0000FF)), drawn(slip));
        // A technique with no art anywhere keeps the slip's own page.
        slip.set(MxtDataComponents.TECHNIQUE, techniques.getOrThrow(ResourceKey.create(MxtResourceKeys.TECHNIQUE, Identifier.parse("test:plain"))));
        assertEquals(List.of("mxt:item/jade_slip", "mxt:item/jade_slip_page"), drawn(slip).getFirst());
    }

    @Test
    void theAuraAndContractWheelsListTheirEntriesWithTooltips() {
        // Three auras: qi has a type and a burst amount, calm has a type only, and plain has a
        // burst amount only.
        Host host = new Host(D + "test/saturn/resource/qi.json", "{\"maximum\": 100}", D + "test/mxt/element/fire.json", "{}",
                D + "test/mxt/aura/qi.json", "{\"resource\": \"test:qi\", \"aura_type\": \"test:fire\", \"burst_amount\": 12.5}",
                D + "test/mxt/aura/calm.json", "{\"resource\": \"test:qi\", \"aura_type\": \"test:fire\"}",
                D + "test/mxt/aura/plain.json", "{\"resource\": \"test:qi\", \"burst_amount\": 3}");
        var player = Minecraft.getInstance().player;
        // Only an aura with a type and a burst amount can burst.
        List<WheelMenuEntry> auras = WheelContent.all().get(MxtWheelSources.AURA).apply(player);
        // Only qi qualifies, and it is listed by its id.
        assertEquals(List.of("test:qi"), auras.stream().map(entry -> entry.name().getString()).toList());
        assertEquals(List.of("Element: test:fire", "Burst: 12.5"), auras.getFirst().tooltip(player).stream().map(Component::getString).toList());
        // A contract entry for test:follow, which nothing in this pack defines, has no tooltip
        // lines.
        assertEquals(List.of(), new ContractWheelEntry(Identifier.parse("test:follow")).tooltip(player));
    }
}
