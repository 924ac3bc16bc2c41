/*
 * Runs formations defined in PACK end to end. Commands through host.run raise and take them down,
 * server ticks drive their actions, and the tests read back grants, aura, damage, particles and
 * messages from the world, players and client. Two test-only types are registered when the class
 * loads: Spell, an ability type with no fields, and Mark, an entity action that writes into the
 * shared MARKS list to show which phase ran on whom. Qi is read from the world at AT, where the
 * plains zone holds 100 with no regeneration, so every change comes from the formations
 * themselves.
 */
package com.fenvonex.mxt.formation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.formation.FormationProtection;
import com.fenvonex.mxt.runtime.formation.FormationService;
import com.fenvonex.mxt.runtime.resulting.failures.AuraFailure;
import com.fenvonex.mxt.runtime.world.WorldAuraAccess;
import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.createmod.ponder.impl.client.gui.PonderUI;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

/** Formations from a datapack, raised and taken down by command, their actions run by the ticking world. */
class FormationTest {
    private static final String D = "datapacks/p/data/test/";
    /**
     * The first %s is the phase name; the second adds extra fields such as a condition after it,
     * or nothing.
     */
    private static final String MARK = "{\"type\": \"formation_test:mark\", \"phase\": \"%s\"%s}";
    /**
     * ward needs a magma block under its centre and costs 60 qi. It buffs the owner with ward and
     * others in range with haste, and gives 5 qi back when taken down. trap has no structure or
     * cost: it takes 10 on activation and 1 per tick, and attacks every 10 ticks. greedy splits 60
     * into two costs of 30, and wide's structure spans 70 blocks.
     */
    private static final String[] PACK = {
            D + "saturn/resource/qi.json", "{\"maximum\": 100}",
            D + "mxt/aura/qi.json", "{\"resource\": \"test:qi\"}",
            D + "mxt/aura_zone/plains.json", "{\"priority\": 1, \"dimensions\": [\"minecraft:overworld\"], \"auras\": {\"test:qi\": {\"maximum\": 100, \"regen\": 0}}}",
            D + "saturn/ability/ward.json", "{\"type\": \"formation_test:spell\"}",
            D + "saturn/ability/haste.json", "{\"type\": \"formation_test:spell\"}",
            D + "damage_type/formation.json", "{\"message_id\": \"magic\", \"exhaustion\": 0}",
            D + "mxt/formation_shape/ring.json", "{\"strokes\": [{\"type\": \"mxt:circle\", \"radius\": 2, \"color\": \"#FF0000\"}]}",
            D + "mxt/formation/ward.json", "{\"structure\": [{\"offset\": [0, -1, 0], \"state\": {\"Name\": \"minecraft:magma_block\"}}], \"radius\": 4,"
                    + " \"activation_costs\": [{\"type\": \"mxt:aura\", \"aura\": \"test:qi\", \"amount\": 60}], \"actions\": ["
                    + "{\"type\": \"mxt:buff\", \"abilities\": [\"test:ward\"], \"target\": \"owner\"}, {\"type\": \"mxt:buff\", \"abilities\": [\"test:haste\"]},"
                    + " {\"type\": \"mxt:protection\"}, {\"type\": \"mxt:particle\", \"shape\": \"test:ring\"},"
                    + " {\"type\": \"mxt:send_message\", \"message\": \"formation_test.hello\", \"recipients\": {\"type\": \"mxt:formation_owner\"}},"
                    + " {\"type\": \"mxt:inactivate\", \"block_action\": {\"type\": \"mxt:change_aura\", \"aura\": \"test:qi\", \"amount\": 5}, \"entity_action\": "
                    + MARK.formatted("inactivate", "") + "}]}",
            D + "mxt/formation/trap.json", "{\"radius\": 4, \"actions\": [{\"type\": \"mxt:empty\"},"
                    + " {\"type\": \"mxt:attack\", \"damage\": 3, \"damage_type\": \"test:formation\", \"interval_ticks\": 10},"
                    + " {\"type\": \"mxt:activate\", \"block_action\": {\"type\": \"mxt:change_aura\", \"aura\": \"test:qi\", \"amount\": -10}, \"entity_action\": "
                    + MARK.formatted("activate", "") + "}, {\"type\": \"mxt:tick\", \"block_action\": {\"type\": \"mxt:change_aura\", \"aura\": \"test:qi\", \"amount\": -1},"
                    + " \"entity_action\": " + MARK.formatted("ally", ", \"condition\": {\"type\": \"mxt:formation_ally\"}") + "},"
                    + " {\"type\": \"mxt:tick\", \"entity_action\": " + MARK.formatted("owner", ", \"condition\": {\"type\": \"mxt:formation_owner\"}") + "}]}",
            D + "mxt/formation/greedy.json", "{\"radius\": 4, \"activation_costs\": [{\"type\": \"mxt:aura\", \"aura\": \"test:qi\", \"amount\": 30},"
                    + " {\"type\": \"mxt:aura\", \"aura\": \"test:qi\", \"amount\": 30}]}",
            D + "mxt/formation/wide.json", "{\"structure\": [{\"offset\": [0, 0, 0], \"state\": {\"Name\": \"minecraft:dirt\"}},"
                    + " {\"offset\": [70, 0, 0], \"state\": {\"Name\": \"minecraft:dirt\"}}], \"radius\": 4}"};
    /**
     * Every formation here is raised at AT, and ward's structure offset puts its magma block
     * directly beneath it.
     */
    private static final BlockPos AT = new BlockPos(0, 64, 0);
    /**
     * Mark instances come from the datapack codec, so they record into this static list. Tests
     * clear it right before the steps they check, because earlier activity in the same test may
     * already have added entries.
     */
    private static final List<String> MARKS = new ArrayList<>();

    static {
        // Registered in the static initializer so both types exist before any Host parses PACK,
        // whose abilities and Mark actions refer to them by these ids.
        Registry.register(SaturnRegistries.ABILITY_TYPE, Identifier.fromNamespaceAndPath("formation_test", "spell"), Spell.CODEC);
        Registry.register(SaturnRegistries.ENTITY_ACTION_TYPE, Identifier.fromNamespaceAndPath("formation_test", "mark"), Mark.CODEC);
    }

    /** Notes the phase and who it ran on, when its condition holds. */
    record Mark(String phase, EntityCondition condition) implements EntityAction {
        /**
         * condition is optional in JSON. The trap's activate mark has none and still records both
         * the player and the mannequin, so the default lets every entity through.
         */
        static final MapCodec<Mark> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(Codec.STRING.fieldOf("phase").forGetter(Mark::phase),
                EntityCondition.optionalCodec("condition").forGetter(Mark::condition)).apply(i, Mark::new));

        @Override
        public void execute(EntityActionContext context) {
            // Only players and mannequins are spawned in these tests, so any non-player is
            // recorded as mannequin.
            if (this.condition.test(context.entity(), context))
                MARKS.add(this.phase + " " + (context.entity() instanceof ServerPlayer ? "player" : "mannequin"));
        }

        @Override
        public MapCodec<Mark> codec() {
            return CODEC;
        }
    }

    record Spell() implements AbilityType {
        /**
         * A unit codec: the ability JSON carries only its type, and every parse gives the same
         * empty Spell.
         */
        static final MapCodec<Spell> CODEC = MapCodec.unit(new Spell());

        @Override
        public MapCodec<Spell> codec() {
            return CODEC;
        }
    }

    private static void tick(Host host, int ticks) {
        // Each tickServer call is one server tick, so counts here match the interval_ticks values
        // in PACK.
        for (int i = 0; i < ticks; i++) host.server.tickServer();
    }

    private static LivingEntity mannequin(Host host, double x) {
        LivingEntity mannequin = EntityType.MANNEQUIN.create(host.server.overworld(), EntitySpawnReason.TRIGGERED);
        // Stands at the formation's height and at a block centre in z. Callers pass x 2.5 to place
        // it inside the radius of 4 around AT, and a later move to 20.5 takes it out.
        mannequin.setPos(x, 64, 0.5);
        host.server.overworld().addFreshEntity(mannequin);
        return mannequin;
    }

    private static boolean holds(Host host, Entity entity, String ability) {
        var holder = host.server.registryAccess().lookupOrThrow(SaturnResourceKeys.ABILITY).getOrThrow(ResourceKey.create(SaturnResourceKeys.ABILITY, Identifier.parse(ability)));
        // The ability counts as held while the holder lists any source for it; an empty source set
        // means no grant remains.
        return !entity.getData(SaturnAttachments.ABILITY_HOLDER).sourcesOf(holder).isEmpty();
    }

    private static double qi(Host host) {
        var qi = host.server.registryAccess().lookupOrThrow(MxtResourceKeys.AURA).getOrThrow(ResourceKey.create(MxtResourceKeys.AURA, Identifier.parse("test:qi")));
        // Reads qi from the world at AT, not from any player or item.
        return new WorldAuraAccess(host.server.overworld(), AT).getAmount(qi);
    }

    private static Host ward() {
        Host host = new Host(PACK);
        // The magma block one below AT is ward's whole structure; without it, activation is
        // refused.
        host.server.overworld().setBlock(AT.offset(0, -1, 0), Blocks.MAGMA_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // Asserting the reply here means every test built on ward starts with it raised and 60 qi
        // already spent.
        assertEquals(List.of("Raised test:ward at 0, 64, 0"), host.run("/mxt formation activate test:ward 0 64 0"));
        return host;
    }

    @Test
    void activationNeedsItsBlocksClaimedLandAFreePlaceAndItsCost() {
        Host host = new Host(PACK);
        ServerLevel level = host.server.overworld();
        String activate = "/mxt formation activate test:ward 0 64 0";
        // With no magma block beneath AT, this is the first refusal.
        assertEquals(List.of("The formation's blocks don't stand here"), host.run(activate));
        level.setBlock(AT.offset(0, -1, 0), Blocks.MAGMA_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // Listing ftbchunks among the loaded mod ids turns on the claim checks. The finally block
        // removes it, so later steps and tests run without them.
        ModList.get().ids().add("ftbchunks");
        try {
            assertEquals(List.of("A formation must stand on claimed land"), host.run(activate));
            // Claims AT's chunk for a new random UUID's personal data, so the land is claimed, but
            // not by the player's team.
            FTBChunksAPI.api().getManager().getPersonalData(UUID.randomUUID()).claim(host.player().createCommandSourceStack(), new ChunkDimPos(level, AT), false);
            assertEquals(List.of("This land is claimed by another team"), host.run(activate));
        } finally {
            ModList.get().ids().remove("ftbchunks");
        }
        assertEquals(List.of("Raised test:ward at 0, 64, 0"), host.run(activate));
        // The 100 in the zone minus the cost of 60.
        assertEquals(40.0, qi(host));
        // This is refused as a duplicate even though only 40 qi remain, so an occupied spot is
        // reported before the cost is weighed.
        assertEquals(List.of("A formation already stands here"), host.run(activate));
        host.run("/mxt formation deactivate 0 64 0");
        // 45 left (the inactivate action gave 5 back) is short of the 60 it costs.
        assertEquals(List.of(AuraFailure.INSUFFICIENT_AURA.message().getString()), host.run(activate));
        // Each of its two costs of 30 fits in the 45, together they don't: refused, and nothing is taken.
        assertEquals(List.of(AuraFailure.INSUFFICIENT_AURA.message().getString()), host.run("/mxt formation activate test:greedy 0 64 0"));
        assertEquals(45.0, qi(host));
        // The refused greedy activation left no formation registered in the level.
        assertTrue(FormationService.world(level).formations().isEmpty());
    }

    @Test
    void deactivationRunsTheInactivateActionsAndReleasesTheGrants() {
        Host host = ward();
        ServerPlayer player = host.player();
        // Grants arrive on ticks, not at activation, so twenty ticks pass before the ward is
        // checked.
        tick(host, 20);
        assertTrue(holds(host, player, "test:ward"));
        MARKS.clear();
        assertEquals(List.of("Took down test:ward at 0, 64, 0"), host.run("/mxt formation deactivate 0 64 0"));
        // Only the player is present, so the inactivate phase's Mark runs once, on the player.
        assertEquals(List.of("inactivate player"), MARKS);
        // The 40 left after the cost, plus the 5 the inactivate block action returns.
        assertEquals(45.0, qi(host));
        assertFalse(holds(host, player, "test:ward") || holds(host, player, "test:haste"));
        // A second take-down finds nothing at the spot.
        assertEquals(List.of("No formation stands at 0, 64, 0"), host.run("/mxt formation deactivate 0 64 0"));
    }

    @Test
    void wardGrantsToItsTargetsProtectsMessagesAndDrawsOnItsIntervals() {
        Host host = ward();
        ServerPlayer player = host.player();
        ServerLevel level = host.server.overworld();
        // Spawned inside ward's radius of 4, so the formation's area actions reach it.
        LivingEntity mannequin = mannequin(host, 2.5);
        // Raising the formation grants nothing by itself; the buffs wait for ticks.
        assertFalse(holds(host, player, "test:ward"));
        host.output.clear();
        tick(host, 20);
        assertTrue(holds(host, player, "test:ward") && holds(host, player, "test:haste"));
        // The ward buff targets only the owner, while the haste buff, with no target set, also
        // reaches the mannequin.
        assertTrue(holds(host, mannequin, "test:haste") && !holds(host, mannequin, "test:ward"));
        // Twenty ticks produce exactly one hello line, so the owner's message is not repeated on
        // each tick.
        assertEquals(1, host.output.stream().filter("formation_test.hello"::equals).count(), host.output::toString);
        ClientLevel client = Minecraft.getInstance().level;
        // The ring stroke's red colour appears on the client as a dust particle, which is checked
        // at scale 2.
        assertTrue(client.particles().stream().anyMatch(p -> p.options() instanceof DustParticleOptions(int color, float scale) && color == 0xFF0000 && scale == 2F));
        // Placing within the radius is refused to anyone but the owner; out of it to none.
        assertTrue(FormationProtection.preventsPlacement(level, new BlockPos(3, 64, 0), mannequin));
        assertFalse(FormationProtection.preventsPlacement(level, new BlockPos(3, 64, 0), player));
        assertFalse(FormationProtection.preventsPlacement(level, new BlockPos(9, 64, 0), mannequin));
        // Leaving the formation drops what it granted.
        mannequin.setPos(20.5, 64, 0.5);
        // One tick after leaving the radius is enough for the haste grant to be dropped.
        tick(host, 1);
        assertFalse(holds(host, mannequin, "test:haste"));
    }

    @Test
    void phaseActionsRunTheirBlockAndEntityActionsAndAttackSparesTheOwner() {
        Host host = new Host(PACK);
        // Spawned before activation so the activate phase runs on it as well as on the player.
        LivingEntity mannequin = mannequin(host, 2.5);
        MARKS.clear();
        host.run("/mxt formation activate test:trap 0 64 0");
        // Sorted in reverse so the order is fixed however the entities were visited. "player"
        // sorts after "mannequin", and the reversal puts it first.
        assertEquals(List.of("activate player", "activate mannequin"), MARKS.stream().sorted(java.util.Comparator.reverseOrder()).toList());
        // The activate block action takes 10 from 100.
        assertEquals(90.0, qi(host));
        tick(host, 20);
        // The tick block action takes 1 more on each tick: 90 minus 20 ticks gives 70.
        assertEquals(70.0, qi(host));
        // At an interval of 10, twenty ticks bring two attacks of 3, and the mannequin's health is
        // expected to read 14.
        assertEquals(14F, mannequin.getHealth());
        // The owner stands in range but takes no damage.
        assertEquals(host.player().getMaxHealth(), host.player().getHealth());
    }

    @Test
    void formationConditionsHoldForTheOwnerInsideAFormationOnly() {
        Host host = new Host(PACK);
        mannequin(host, 2.5);
        host.run("/mxt formation activate test:trap 0 64 0");
        // Cleared after activation so that only the entries from the three ticks are compared.
        MARKS.clear();
        tick(host, 3);
        // Both tick phases record the player once per tick and never the mannequin, which is
        // neither ally nor owner.
        assertEquals(List.of("ally player", "ally player", "ally player", "owner player", "owner player", "owner player"), MARKS.stream().sorted().toList());
        ServerPlayer player = host.player();
        for (String type : List.of("mxt:formation_ally", "mxt:formation_owner")) {
            // Each condition is parsed from JSON with registry-aware ops, as a datapack entry
            // would be.
            EntityCondition condition = EntityCondition.CODEC.parse(host.server.registryAccess().createSerializationContext(JsonOps.INSTANCE),
                    JsonParser.parseString("{\"type\": \"" + type + "\"}")).getOrThrow();
            // Tested with a plain formula context outside any formation action, both conditions
            // fail even for the formation's owner.
            assertFalse(condition.test(player, FormulaContext.of(player)));
        }
    }

    @Test
    void showOpensThePreviewAndAnswersAWideStructureWithTheLimit() {
        Host host = new Host(PACK);
        // The show command opens a Ponder preview on the client, whose subject carries the
        // formation id as its name.
        host.run("/mxt formation show test:ward");
        assertTrue(Minecraft.getInstance().screen instanceof PonderUI preview && preview.getSubject().getHoverName().getString().equals("test:ward"));
        // Ponder lays the subject's tooltip out at (0, 0); drawing the preview, the mod moves it to the pointer.
        Minecraft.getInstance().mouseHandler.onMove(10, 12);
        Minecraft.getInstance().renderFrame();
        // The recorded frame must hold a tooltip with the id drawn at the pointer's position of
        // 10, 12.
        assertTrue(Minecraft.getInstance().guiFrame.draws().contains(new GuiGraphicsExtractor.Draw("tooltip", List.of(List.of("test:ward"), 10, 12))));
        // wide's dirt blocks sit 70 apart, over the 64-block limit, so the command answers with a
        // chat line instead of opening a preview.
        assertEquals(List.of("[CHAT] The preview shows structures up to 64 blocks across"), host.run("/mxt formation show test:wide"));
    }
}
