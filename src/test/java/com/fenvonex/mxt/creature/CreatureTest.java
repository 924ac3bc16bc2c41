/*
 * Tests creature profile matching and the beast-taming bell, using wolves spawned into the Host's
 * overworld. The match command reports every profile for the mob's type in descending priority
 * until one passes, and skips profiles for other types. The bell test writes contract attachments
 * directly, then checks both the interaction result and the contract wheel that the chosen beast
 * feeds. The wolf helper is public and static because the element damage tests reuse it.
 */
package com.fenvonex.mxt.creature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.attachment.ContractAttachment;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtItems;
import com.fenvonex.mxt.runtime.creature.ContractBells;
import com.fenvonex.mxt.runtime.wheel.MxtWheelSources;
import com.fenvonex.saturn.screen.wheel.WheelMenuContent;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.wolf.Wolf;

import org.junit.jupiter.api.Test;

/** Creature profiles and the taming bell's contract wheel. */
public class CreatureTest {
    /**
     * Folder for the creature profile files each test writes into its Host.
     */
    private static final String D = "datapacks/p/data/test/mxt/creature_profile/";
    private static final Identifier FOLLOW = Identifier.parse("test:follow");
    private static final Identifier STAY = Identifier.parse("test:stay");

    /**
     * Creates a wolf at 3, 64, 3 and adds it to the overworld, so commands, interactions and
     * damage can all reach it.
     */
    public static Wolf wolf(Host host) {
        Wolf wolf = EntityType.WOLF.create(host.server.overworld(), EntitySpawnReason.TRIGGERED);
        wolf.setPos(3, 64, 3);
        host.server.overworld().addFreshEntity(wolf);
        return wolf;
    }

    @Test
    void matchListsTheRejectedProfilesThenTheWinner() {
        // picky outranks dull, which outranks spirit_wolf; person targets players, so its priority
        // of 9 never matters for a wolf.
        Host host = new Host(
                D + "picky.json", "{\"entities\": \"minecraft:wolf\", \"condition\": {\"type\": \"saturn:constant\", \"value\": false}, \"priority\": 3}",
                D + "dull.json", "{\"entities\": [\"minecraft:wolf\"], \"intelligence\": -1, \"priority\": 2}",
                D + "spirit_wolf.json", "{\"entities\": \"minecraft:wolf\", \"intelligence\": 5, \"priority\": 1}",
                D + "person.json", "{\"entities\": \"minecraft:player\", \"priority\": 9}");
        Wolf wolf = wolf(host);
        // A profile for another type is skipped without a word.
        assertEquals(List.of("Rejected test:picky (priority 3): its condition fails", "Rejected test:dull (priority 2): no valid intelligence",
                "Matched test:spirit_wolf (priority 1)"), host.run("/mxt match creature " + wolf.getUUID()));
        // Run against the player itself, the command refuses because only mobs have creature
        // profiles.
        assertEquals(List.of("Only a mob has a creature profile"), host.run("/mxt match creature @s"));
    }

    @Test
    void theBellPicksOnlyTheOwnersBeastAndItsWheelOffersThatBeastsOrders() {
        Host host = new Host();
        ServerPlayer player = host.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, MxtItems.BEAST_TAMING_BELL.toStack());
        Wolf stray = wolf(host);
        Wolf mine = wolf(host);
        Wolf idle = wolf(host);
        // mine is bound to the player with two orders, idle is bound with none, and stray has no
        // contract at all.
        mine.setData(MxtAttachments.CONTRACT, new ContractAttachment(Optional.of(player.getUUID()), List.of(FOLLOW, STAY)));
        idle.setData(MxtAttachments.CONTRACT, new ContractAttachment(Optional.of(player.getUUID()), List.of()));
        // Cleared so output holds only the bell's replies.
        host.output.clear();
        assertEquals(InteractionResult.FAIL, player.interactOn(stray, InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.FAIL, player.interactOn(idle, InteractionHand.MAIN_HAND));
        assertEquals(List.of("That beast is not bound to you", "That beast takes no orders"), host.output);
        // Neither failed use of the bell selected a beast.
        assertTrue(ContractBells.selection(player).isEmpty());

        // Using the bell on the bound beast that has orders succeeds and makes it the selection.
        assertEquals(InteractionResult.SUCCESS, player.interactOn(mine, InteractionHand.MAIN_HAND));
        assertTrue(host.output.getLast().startsWith("The bell now calls "));
        // Wheel entries follow the contract's order: follow, then stay.
        assertEquals(List.of("behavior.test.follow", "behavior.test.stay"), WheelMenuContent.entries(player, MxtWheelSources.CONTRACT).stream()
                .map(entry -> entry.name().getString()).toList());
        // offers is true only for the behavior source and an id in the selected beast's contract;
        // another source or an id outside the contract gives false.
        assertTrue(MxtWheelSources.CONTRACT.offers(player, MxtWheelSources.BEHAVIOR, STAY));
        assertFalse(MxtWheelSources.CONTRACT.offers(player, MxtWheelSources.AURA, STAY));
        assertFalse(MxtWheelSources.CONTRACT.offers(player, MxtWheelSources.BEHAVIOR, Identifier.parse("test:sit")));
    }
}
