/*
 * Tests the world aura built from a datapack with one aura, two zones, a block aura and a heat
 * source, given to Host as alternating paths and contents. The helpers look up the test:qi aura,
 * tick the server and place blocks. The tests cover how sections drain and regenerate, how a magma
 * block lets the higher-priority zone shape its section, the match commands for zones and heat
 * sources, the empty case with no zone, and the resource command's queries and bars.
 */
package com.fenvonex.mxt.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.spirit.AuraHandlerUtil;
import com.fenvonex.mxt.runtime.world.AuraResult;
import com.fenvonex.mxt.runtime.world.AuraService;
import com.fenvonex.mxt.runtime.world.WorldAuraAccess;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The world's aura from a datapack: zones, block auras, regeneration, the match commands. */
class AuraTest {
    private static final String D = "datapacks/p/data/test/";
    /**
     * Alternating paths and contents: qi has a maximum of 100 and two bars, plains covers the
     * overworld at priority 1 with maximum 100 and regen 0.5, and vein has priority 5 and maximum
     * 400 and is tied to magma blocks by the block aura.
     */
    static final String[] PACK = {
            D + "saturn/resource/qi.json", "{\"maximum\": 100, \"bars\": [{\"context\": \"mxt:actual_concentration\"},"
                    + " {\"context\": \"mxt:environment_concentration\", \"maximum\": 200}]}",
            D + "mxt/aura/qi.json", "{\"resource\": \"test:qi\"}",
            D + "mxt/aura_zone/plains.json", "{\"priority\": 1, \"dimensions\": [\"minecraft:overworld\"],"
                    + " \"auras\": {\"test:qi\": {\"maximum\": 100, \"regen\": 0.5}}, \"client_hud\": {\"stored_aura\": {\"maximum\": 50}}}",
            D + "mxt/aura_zone/vein.json", "{\"priority\": 5, \"auras\": {\"test:qi\": {\"maximum\": 400, \"regen\": 2}}}",
            D + "mxt/block_aura/vein.json", "{\"blocks\": \"minecraft:magma_block\", \"zone\": \"test:vein\"}",
            D + "mxt/heat_source/fire.json", "{\"priority\": 2, \"blocks\": [\"minecraft:fire\", \"minecraft:lava\"]}"
    };
    static final BlockPos POS = new BlockPos(0, 64, 0);

    static Holder<Aura> qi(Host host) {
        return host.server.registryAccess().lookupOrThrow(MxtResourceKeys.AURA).get(Identifier.parse("test:qi")).orElseThrow();
    }

    static void tick(Host host, int ticks) {
        for (int i = 0; i < ticks; i++) host.server.tickServer();
    }

    static void place(Host host, BlockPos pos, Block block) {
        host.server.overworld().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    static <T> T parse(Host host, Codec<T> codec, String json) {
        return codec.parse(host.server.registryAccess().createSerializationContext(JsonOps.INSTANCE), JsonParser.parseString(json)).getOrThrow();
    }

    @Test
    void visitedSectionsRegenerateAndABlockAuraReshapesTheirSection() {
        Host host = new Host(PACK);
        ServerLevel level = host.server.overworld();
        Holder<Aura> qi = qi(host);
        WorldAuraAccess here = new WorldAuraAccess(level, POS);
        // 10 sections up is beyond the players' reach of 3, so it keeps what was taken.
        WorldAuraAccess far = new WorldAuraAccess(level, new BlockPos(0, 224, 0));
        assertEquals(100.0, here.getAmount(qi));
        // Both pools start at 100, and taking 60 leaves 40 in each.
        assertEquals(60.0, AuraHandlerUtil.extract(here, qi, 60, true, false, null));
        assertEquals(60.0, AuraHandlerUtil.extract(far, qi, 60, true, false, null));
        tick(host, 40);
        // 0.5 a tick, caught up at each chunk's phase: at least 20 and at most 40 ticks' worth.
        assertTrue(here.getAmount(qi) >= 50 && here.getAmount(qi) <= 60, () -> "regained to " + here.getAmount(qi));
        // The far section stays at exactly 40 because nothing regenerated it.
        assertEquals(40.0, far.getAmount(qi));

        // Magma at y 65 lies in the same 16-block section as POS (y 64 to 79), so after a tick the
        // vein zone at priority 5 takes over that section.
        place(host, new BlockPos(0, 65, 0), Blocks.MAGMA_BLOCK);
        tick(host, 1);
        AuraResult vein = AuraService.getPositionAura(level, POS);
        assertEquals(AuraResult.SourceKind.BLOCK, vein.sourceKind());
        assertEquals(400.0, vein.pool(qi).maximum());
        // The section below has no magma, so the lower-priority zone still shapes it.
        assertEquals(AuraResult.SourceKind.ZONE, AuraService.getPositionAura(level, new BlockPos(0, 63, 0)).sourceKind());
    }

    @Test
    void matchNamesTheWinningZoneAndHeatSource() {
        Host host = new Host(PACK);
        // Before the magma is placed, plains is the only zone that matches at POS.
        assertEquals(List.of("Aura zone test:plains (priority 1, from the zone)"), host.run("/mxt match aura_zone 0 64 0"));
        place(host, new BlockPos(0, 65, 0), Blocks.MAGMA_BLOCK);
        tick(host, 1);
        assertEquals(List.of("Aura zone test:vein (priority 5, from a block aura)"), host.run("/mxt match aura_zone 0 64 0"));
        // There is no fire or lava at (2, 64, 2) yet; after lava is placed, the fire heat source
        // matches because its block list includes lava.
        assertEquals(List.of("Nothing matched"), host.run("/mxt match heat_source 2 64 2"));
        place(host, new BlockPos(2, 64, 2), Blocks.LAVA);
        assertEquals(List.of("Matched test:fire (priority 2)"), host.run("/mxt match heat_source 2 64 2"));
    }

    @Test
    void noZoneMeansNoAuraAndNoMatch() {
        // This pack has only the aura and its resource and no zone, so the capacity is 0 and match
        // finds nothing.
        Host host = new Host(D + "mxt/aura/qi.json", "{\"resource\": \"test:qi\"}",
                D + "saturn/resource/qi.json", "{\"maximum\": 100}");
        assertEquals(List.of("Nothing matched"), host.run("/mxt match aura_zone 0 64 0"));
        assertEquals(0.0, new WorldAuraAccess(host.server.overworld(), POS).getCapacity(qi(host)));
    }

    @Test
    void resourceCommandQueriesSetsAndListsTheConcentrationBars() {
        Host host = new Host(PACK);
        // Both bars read 100 even after the set to 30 below: bar 0 as 100% of 0 to 100, and bar 1
        // as 50% of 0 to 200 from its own maximum of 200.
        String actual = "test:qi bar 0, Aura concentration (mxt:actual_concentration): 100.0 in 0.0..100.0, 100.0%, hotbar #0";
        String sensed = "test:qi bar 1, Sensed test:qi (mxt:environment_concentration): 100.0 in 0.0..200.0, 50.0%, hotbar #0";
        assertEquals(List.of("Set test:qi to 30.0"), host.run("/mxt resource test:qi set 30"));
        assertEquals(List.of("test:qi: 30.0 (0.0..100.0)"), host.run("/mxt resource test:qi"));
        assertEquals(List.of(actual, sensed), host.run("/mxt resource"));
        assertEquals(List.of(sensed), host.run("/mxt resource test:qi bar 1"));
        // Bars are numbered from 0, so with two bars index 2 is reported as missing.
        assertEquals(List.of("test:qi has no bar 2 (it has 2)"), host.run("/mxt resource test:qi bar 2"));
        // After deop the set is refused and the value stays at 30.0, while the plain query still
        // answers.
        host.server.getPlayerList().deop(host.player());
        assertFalse(host.run("/mxt resource test:qi set 5").contains("Set test:qi to 5.0"));
        assertEquals(List.of("test:qi: 30.0 (0.0..100.0)"), host.run("/mxt resource test:qi"));
    }
}
