/*
 * Checks aura features end to end on a fresh Host built from AuraTest's PACK, with each JSON value
 * parsed through the datapack codecs by AuraTest.parse and each block read at AuraTest.POS. The
 * first test pays aura costs from a position's pool and from the player's own resource. The second
 * drains and fills that pool with block actions and reads it back with aura range conditions. The
 * third lets ticks carry the pool's state to the client, then reads it from the snapshot and the
 * rendered HUD.
 */
package com.fenvonex.mxt.world;

import static com.fenvonex.mxt.world.AuraTest.PACK;
import static com.fenvonex.mxt.world.AuraTest.POS;
import static com.fenvonex.mxt.world.AuraTest.parse;
import static com.fenvonex.mxt.world.AuraTest.qi;
import static com.fenvonex.mxt.world.AuraTest.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cost.Costs;
import com.fenvonex.mxt.data.cost.context.AuraCostContexts;
import com.fenvonex.mxt.data.cost.context.CostSources;
import com.fenvonex.mxt.runtime.resulting.failures.AuraFailure;
import com.fenvonex.mxt.runtime.world.AuraClientState;
import com.fenvonex.mxt.runtime.world.AuraService;
import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.CostFailure;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Paying, changing and testing the world's aura through the datapack types, and the client's view of it. */
class AuraUseTest {
    @Test
    void auraCostPaysFromTheContextsSourceAndFailsWhenShort() {
        Host host = new Host(PACK);
        ServerPlayer player = host.player();
        Holder<Aura> qi = qi(host);
        // The second entry's amount is a formula string, so one payment of the whole list costs 30
        // + 20 = 50.
        List<Cost> costs = parse(host, Cost.LIST_CODEC, "[{\"type\": \"mxt:aura\", \"aura\": \"test:qi\", \"amount\": 30},"
                + " {\"type\": \"mxt:aura\", \"aura\": \"test:qi\", \"amount\": \"10 + 10\"}]");
        // The pool context names POS in the player's level as the source, so payments come out of
        // that position's aura rather than the player's resource.
        CostContext pool = AuraCostContexts.pool(player, player.level(), POS, FormulaContext.of(player), CostSources.RECIPE);
        assertEquals(Map.of(qi, 50.0), Costs.auras(Cost.pay(costs, pool)));
        // 50 left after paying 50 shows the pool at POS starts at 100, and the next payment takes
        // the rest.
        assertEquals(50.0, AuraService.getPositionAura(player.level(), POS).pool(qi).amount());
        assertEquals(50.0, Costs.auras(Cost.pay(costs, pool)).get(qi));
        // Short of the whole list, nothing is taken.
        assertEquals(Result.failure(AuraFailure.INSUFFICIENT_AURA), Cost.pay(costs, pool));
        assertEquals(0.0, AuraService.getPositionAura(player.level(), POS).pool(qi).amount());

        // Without a source named, the payer's own resource pays.
        CostContext account = CostContext.of(player, FormulaContext.of(player), CostSources.RECIPE);
        // The player holds no test:qi yet, so the same list fails with the framework's CostFailure
        // rather than AuraFailure.
        assertEquals(Result.failure(CostFailure.INSUFFICIENT), Cost.pay(costs, account));
        host.run("/mxt resource test:qi set 80");
        assertTrue(Cost.pay(costs, account).getFailure().isEmpty());
        // 80 - 50 = 30 is left, reported with the resource's 0..100 bounds.
        assertEquals(List.of("test:qi: 30.0 (0.0..100.0)"), host.run("/mxt resource test:qi"));
    }

    @Test
    void changeAuraActionIsBoundedByThePoolAndAuraRangeReadsIt() {
        Host host = new Host(PACK);
        ServerLevel level = host.server.overworld();
        BlockAction drain = parse(host, BlockAction.CODEC, "{\"type\": \"mxt:change_aura\", \"aura\": \"test:qi\", \"amount\": -75}");
        BlockAction fill = parse(host, BlockAction.CODEC, "{\"type\": \"mxt:change_aura\", \"aura\": \"test:qi\", \"amount\": 500}");
        BlockCondition low = parse(host, BlockCondition.CODEC, "{\"type\": \"mxt:aura_range\", \"aura\": \"test:qi\", \"max\": 30}");
        BlockCondition empty = parse(host, BlockCondition.CODEC, "{\"type\": \"mxt:aura_range\", \"aura\": \"test:qi\", \"max\": 0}");
        BlockActionContext context = new BlockActionContext(level, POS, FormulaContext.EMPTY);
        // The pool starts at 100, as the first test shows, which is above low's max of 30.
        assertFalse(low.test(level, POS));
        // 100 - 75 = 25, which is within low's max of 30.
        drain.execute(context);
        assertTrue(low.test(level, POS));
        // A second drain of 75 from 25 empties the pool, so the condition with max 0 holds.
        drain.execute(context);
        assertTrue(empty.test(level, POS));
        // Adding 500 to an empty pool must leave it at its maximum of 100, not at 500.
        fill.execute(context);
        tick(host, 1);
        assertEquals(100.0, AuraService.getPositionAura(level, POS).pool(qi(host)).amount());
    }

    @Test
    void clientReceivesTheAuraStateAndTheHudShowsTheZonesBar() {
        Host host = new Host(PACK);
        // Draining 40 from the starting 100 leaves 60 before the ticks run.
        parse(host, BlockAction.CODEC, "{\"type\": \"mxt:change_aura\", \"aura\": \"test:qi\", \"amount\": -40}")
                .execute(new BlockActionContext(host.server.overworld(), POS, FormulaContext.EMPTY));
        // Twenty ticks let the state reach the client; stored must end above 60 and below 70, so
        // the pool regains some aura in that time.
        tick(host, 20);
        AuraClientState.Snapshot state = AuraClientState.current();
        assertEquals("test:plains", state.source().orElseThrow().getRegisteredName());
        assertEquals(100.0, state.actualMaximum());
        double stored = state.actualConcentration();
        assertTrue(stored > 60 && stored < 70, () -> "stored " + stored);
        // Rendering one frame fills guiFrame's list of draws, which the assertions below index.
        Minecraft.getInstance().renderFrame();
        // The HUD, drawn first, draws each bar as its strip, its fill and its label: the resource's two context bars, then the zone's.
        List<GuiGraphicsExtractor.Draw> hud = Minecraft.getInstance().guiFrame.draws();
        // Each bar takes three draws with its label last, so indexes 2, 5 and 8 are the labels of
        // the first, second and third bars.
        assertEquals(List.of("Aura concentration", "Sensed test:qi", "Stored aura"), List.of(hud.get(2).args().getFirst(), hud.get(5).args().getFirst(), hud.get(8).args().getFirst()));
        // The zone's bar says 50, but the live maximum of 100 wins when there is one: the fill is that share of 71 pixels.
        assertEquals((int) (stored / 100 * 71), hud.get(7).args().get(6));
    }
}
