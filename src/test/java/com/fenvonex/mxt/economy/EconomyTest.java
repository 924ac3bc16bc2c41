/*
 * Drives the spirit crafting table, display stand and cheque table through the same calls a
 * player's actions reach. use places a block and right-clicks it with a held stack, and aura
 * capabilities found on items and blocks move qi between stores. Screen buttons are clicked
 * through the open screen's linked document. Every test builds a fresh Host from PACK and reads
 * player messages from host.output, which the helpers clear before the step under test.
 */
package com.fenvonex.mxt.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.api.AuraHandler;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.SpiritStorageComponent;
import com.fenvonex.mxt.item.SpiritStoneItem;
import com.fenvonex.mxt.item.block.entity.DisplayStandBlockEntity;
import com.fenvonex.mxt.item.block.entity.SpiritCraftingTableBlockEntity;
import com.fenvonex.mxt.network.payload.BackSlotSwapC2SPayload;
import com.fenvonex.mxt.network.payload.ChequeActionC2SPayload;
import com.fenvonex.mxt.network.payload.PlayerTradeActionC2SPayload;
import com.fenvonex.mxt.network.payload.SpiritCraftingStateS2CPayload;
import com.fenvonex.mxt.network.payload.StationTradeC2SPayload;
import com.fenvonex.mxt.registry.MxtBlocks;
import com.fenvonex.mxt.registry.MxtCapabilities;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtItems;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.economy.PlayerTradeAction;
import com.fenvonex.mxt.runtime.spirit.AuraHandlerUtil;
import com.fenvonex.mxt.screen.gui.ChequeTableScreen;
import com.fenvonex.mxt.screen.gui.SpiritCraftingScreen;
import com.fenvonex.mxt.screen.menu.ChequeTableMenu;
import com.fenvonex.mxt.screen.menu.SpiritCraftingMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The spirit crafting table, the display stand and the cheque table, used as a player uses them. */
class EconomyTest {
    private static final String D = "datapacks/p/data/test/";
    /**
     * Paths and contents alternate in pairs. The item binding gives each spirit stone room for 10
     * qi, which is why four stones hold 40 and a single shown stone takes only 10. The currency
     * values 1, 10 and 25 drive the cheque arithmetic.
     */
    private static final String[] PACK = {
            D + "saturn/resource/qi.json", "{\"maximum\": 100}",
            D + "mxt/aura/qi.json", "{\"resource\": \"test:qi\"}",
            D + "mxt/item_binding/stones.json", "{\"items\": [{\"type\": \"saturn:item\", \"item\": \"mxt:spirit_stone\"}], \"aura\": \"test:qi\", \"capacity\": 10}",
            D + "mxt/currency/one.json", "{\"item\": \"mxt:spirit_stone\", \"value\": 1}",
            D + "mxt/currency/ten.json", "{\"item\": \"mxt:medium_spirit_stone\", \"value\": 10}",
            D + "mxt/currency/quarter.json", "{\"item\": \"mxt:high_spirit_stone\", \"value\": 25}"};
    /**
     * chequeTable also places its table here, and each test uses this spot for only one kind of
     * table.
     */
    private static final BlockPos TABLE = new BlockPos(0, 64, 0);
    private static final BlockPos STAND = new BlockPos(1, 64, 0);

    /** Places the block if it isn't there, then uses it with the stack in the main hand. */
    private static void use(Host host, BlockPos pos, Block block, ItemStack held) {
        ServerPlayer player = host.player();
        // A block is placed only when a different one stands there, so a second use on the stand
        // interacts with it instead of replacing its block entity and losing what it shows.
        if (!player.level().getBlockState(pos).is(block)) player.level().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The hit aims at the centre of the top face, as a click from above would. Going through
        // the server game mode lets the block's own use handling run as it would for a real click.
        player.gameMode.useItemOn(player, player.level(), held, InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false));
    }

    private static Holder<Aura> qi(Host host) {
        // Throws if the datapack did not register test:qi, so a broken PACK fails here rather than
        // later with a missing value.
        return host.server.registryAccess().lookupOrThrow(MxtResourceKeys.AURA).get(Identifier.parse("test:qi")).orElseThrow();
    }

    private static ItemStack stack(SpiritStoneItem item, int count) {
        return new ItemStack(item, count);
    }

    @Test
    void stonesTableAndStandMoveAuraThroughTheirCapabilities() {
        Host host = new Host(PACK);
        ServerPlayer player = host.player();
        Holder<Aura> qi = qi(host);
        use(host, TABLE, MxtBlocks.SPIRIT_CRAFTING_TABLE.get(), ItemStack.EMPTY);
        // Two stones marked empty: only one goes on show, and since it holds nothing the later
        // move into the stand can fill its whole capacity of 10.
        ItemStack empty = stack(MxtItems.SPIRIT_STONE.get(), 2);
        empty.set(MxtDataComponents.SPIRIT_STORAGE, SpiritStorageComponent.EMPTY_PER_ITEM);
        use(host, STAND, MxtBlocks.DISPLAY_STAND.get(), empty);
        assertEquals(1, empty.getCount(), "one stone goes on show");

        player.setItemInHand(InteractionHand.MAIN_HAND, stack(MxtItems.SPIRIT_STONE.get(), 4));
        // These four stones carry no SPIRIT_STORAGE, yet the move below draws 25 and leaves 15, so
        // unmarked stones count as full (4 × 10 = 40).
        AuraHandler stones = MxtCapabilities.findItem(player.getMainHandItem(), MxtCapabilities.ItemContext.forHand(player, InteractionHand.MAIN_HAND));
        // Block lookups pass a null side, and the stand's handler is taken while it still shows a
        // stone.
        AuraHandler table = MxtCapabilities.findBlock(player.level(), TABLE, null, player);
        AuraHandler stand = MxtCapabilities.findBlock(player.level(), STAND, null, player);
        // move returns the amount that actually moved, here all 25 requested.
        assertEquals(25.0, AuraHandlerUtil.move(stones, table, qi, 25, null));
        assertEquals(15.0, stones.getAmount(qi));
        // The shown stone holds 10; the rest stays in the table.
        assertEquals(10.0, AuraHandlerUtil.move(table, stand, qi, 25, null));
        assertEquals(15.0, table.getAmount(qi));
        // A handler moved into itself reports 0 rather than counting the amount out and back in.
        assertEquals(0.0, AuraHandlerUtil.move(table, table, qi, 5, null), "one store never moves into itself");

        // Using the stand with an empty hand takes the stone off, after which no aura capability
        // is found at the stand.
        use(host, STAND, MxtBlocks.DISPLAY_STAND.get(), ItemStack.EMPTY);
        assertEquals(null, MxtCapabilities.findBlock(player.level(), STAND, null, player), "an empty stand holds no aura");
        // Scans the 36 main inventory slots for a lone stone holding the 10 qi moved onto the
        // stand, so the stored amount travels with the item.
        assertTrue(IntStream.range(0, 36).mapToObj(player.getInventory()::getItem).anyMatch(stone -> stone.is(MxtItems.SPIRIT_STONE.get()) && stone.getCount() == 1
                && MxtItems.SPIRIT_STONE.get().storedAura(host.server.registryAccess(), stone, qi) == 10.0), "the stand hands its filled stone back");
    }

    @Test
    void standAndTableKeepWhatTheyHoldOverARestart() {
        Host host = new Host(PACK);
        use(host, TABLE, MxtBlocks.SPIRIT_CRAFTING_TABLE.get(), ItemStack.EMPTY);
        // A stone without SPIRIT_STORAGE goes on show; after the restart only its presence is
        // checked.
        use(host, STAND, MxtBlocks.DISPLAY_STAND.get(), stack(MxtItems.SPIRIT_STONE.get(), 1));
        ItemStack stones = stack(MxtItems.SPIRIT_STONE.get(), 4);
        // Puts 25 qi into the table, which is read back once the world is loaded again.
        AuraHandlerUtil.move(MxtCapabilities.findItem(stones, MxtCapabilities.ItemContext.forStack(stones, host.player())), MxtCapabilities.findBlock(host.player().level(), TABLE, null, host.player()), qi(host), 25, null);
        // The assertions read block entities from the restarted server's overworld, so they pass
        // only if both blocks saved their contents.
        Host restarted = host.restart();
        var level = restarted.server.overworld();
        assertTrue(assertInstanceOf(DisplayStandBlockEntity.class, level.getBlockEntity(STAND)).getItem().is(MxtItems.SPIRIT_STONE.get()));
        assertEquals(25.0, assertInstanceOf(SpiritCraftingTableBlockEntity.class, level.getBlockEntity(TABLE)).getAmount(qi(restarted)));
    }

    @Test
    void craftingMenuShowsTheAuraRowsTheServerSends() {
        Host host = new Host(PACK);
        ServerPlayer player = host.player();
        Holder<Aura> qi = qi(host);
        // Using the table with an empty hand opens its menu on the client; the screen and
        // container menu are checked next.
        use(host, TABLE, MxtBlocks.SPIRIT_CRAFTING_TABLE.get(), ItemStack.EMPTY);
        var screen = assertInstanceOf(SpiritCraftingScreen.class, Minecraft.getInstance().screen);
        var menu = assertInstanceOf(SpiritCraftingMenu.class, Minecraft.getInstance().player.containerMenu);
        ItemStack stones = stack(MxtItems.SPIRIT_STONE.get(), 4);
        AuraHandlerUtil.move(MxtCapabilities.findItem(stones, MxtCapabilities.ItemContext.forStack(stones, player)), MxtCapabilities.findBlock(player.level(), TABLE, null, player), qi, 25, null);
        // One server tick is needed before the menu's progress holds the row the server sends.
        host.server.tickServer();
        SpiritCraftingStateS2CPayload.Row row = menu.progress().getFirst();
        // The single row pairs the 25 stored with a requirement of 1000 for qi.
        assertEquals(List.of(qi.getRegisteredName(), 25.0, 1000.0), List.of(row.aura().getRegisteredName(), row.stored(), row.required()));
        var page = screen.getLinkedDocument();
        // The screen writes the row as stored / required into the first aura_row element.
        assertEquals("25 / 1000", page.getElementById("aura_row-0").querySelector(".amount").getTextContent());
        // Only one aura has a row, so the second row element is hidden.
        assertEquals("none", page.getElementById("aura_row-1").getInlineStylePropertyValue("display"));
        // Rows for another container id are dropped.
        PacketDistributor.sendToPlayer(player, new SpiritCraftingStateS2CPayload(menu.containerId + 1, List.of()));
        // Still one row, because the payload for the other container id left the open menu's
        // progress unchanged.
        assertEquals(1, menu.progress().size());
    }

    /**
     * Lists the first nine menu slots as count plus hover name, skipping empty ones. The list
     * keeps slot order, and an empty table gives an empty list.
     */
    private static List<String> slots(ChequeTableMenu menu) {
        List<String> shown = new ArrayList<>();
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = menu.getSlot(slot).getItem();
            if (!stack.isEmpty()) shown.add(stack.getCount() + " " + stack.getHoverName().getString());
        }
        return shown;
    }

    /**
     * Opens the cheque table at TABLE and fills its first slots in order. host.output is cleared
     * last, so later assertions see only messages from the clicks that follow.
     */
    private static ChequeTableMenu chequeTable(Host host, ItemStack... contents) {
        use(host, TABLE, MxtBlocks.CHEQUE_TABLE.get(), ItemStack.EMPTY);
        assertInstanceOf(ChequeTableScreen.class, Minecraft.getInstance().screen);
        var menu = assertInstanceOf(ChequeTableMenu.class, host.player().containerMenu);
        for (int slot = 0; slot < contents.length; slot++) menu.getSlot(slot).set(contents[slot]);
        host.output.clear();
        return menu;
    }

    /**
     * The cast fails with a ClassCastException if any screen other than the cheque table is
     * showing.
     */
    private static void click(String button) {
        ((ChequeTableScreen) Minecraft.getInstance().screen).getLinkedDocument().getElementById(button).dispatchEvent("click");
    }

    /**
     * One cheque item whose face value sits in the CHEQUE_VALUE component.
     */
    private static ItemStack cheque(long value) {
        ItemStack cheque = MxtItems.CHEQUE.toStack();
        cheque.set(MxtDataComponents.CHEQUE_VALUE, value);
        return cheque;
    }

    @Test
    void chequeTableExchangesCurrencyAndValueExactlyAndRefusesOtherItems() {
        Host host = new Host(PACK);
        // 3 high, 5 medium and 7 plain stones are worth 3 × 25 + 5 × 10 + 7 × 1 = 132.
        ChequeTableMenu menu = chequeTable(host, stack(MxtItems.HIGH_SPIRIT_STONE.get(), 3), stack(MxtItems.MEDIUM_SPIRIT_STONE.get(), 5), stack(MxtItems.SPIRIT_STONE.get(), 7));
        click("check_in");
        // Checking in replaces all the currency with one cheque for the full sum.
        assertEquals(List.of("1 Cheque for 132"), slots(menu));
        click("check_out");
        // 132 is paid largest first. Five 25s make 125, and the 7 left is under 10, so no medium
        // stone is given and seven 1s finish it. The stones put in are not given back in their
        // original mix.
        assertEquals(List.of("5 High Spirit Stone", "7 Spirit Stone"), slots(menu));
        // Slot 4 is empty after the pay-out, so the pill sits beside the two stone stacks.
        menu.getSlot(4).set(MxtItems.PILL.toStack());
        click("check_in");
        assertEquals(List.of("Only currency can be checked in or out"), host.output);
        // A refused check-in changes nothing: both stone stacks and the pill remain.
        assertEquals(3, slots(menu).size());
        // Closing hands the slots back.
        host.player().closeContainer();
        assertEquals(List.of(), slots(menu));
    }

    @Test
    void changeIsMadeLargestFirstWithinTheSlotsOrRefused() {
        Host host = new Host(PACK);
        ChequeTableMenu menu = chequeTable(host, cheque(30));
        click("check_out");
        // 30 is paid as one 25 and five 1s, with no medium stone because the 5 left is under 10.
        assertEquals(List.of("1 High Spirit Stone", "5 Spirit Stone"), slots(menu));
        // Nine stacks of 64 pay at most 9 * 64 * 25.
        menu.getSlot(0).set(cheque(9 * 64 * 25 + 1));
        // Clears the change from the last pay-out so all nine slots are free for this attempt.
        for (int slot = 1; slot < 9; slot++) menu.getSlot(slot).set(ItemStack.EMPTY);
        click("check_out");
        assertEquals(List.of("That value cannot be paid out in the table's slots"), host.output);
        // The refused pay-out leaves the cheque whole, still worth 9 × 64 × 25 + 1 = 14401.
        assertEquals(List.of("1 Cheque for 14401"), slots(menu));
    }

    @Test
    void tradePayloadsWithoutATradeReachTheirHandlerAndAreRefused() {
        Host host = new Host(PACK);
        host.output.clear();
        // Four client-to-server payloads are sent while no trade, station or cheque menu is open.
        ClientPacketDistributor.sendToServer(new StationTradeC2SPayload(1), new PlayerTradeActionC2SPayload(new PlayerTradeAction(), 1), new BackSlotSwapC2SPayload(),
                new ChequeActionC2SPayload(42, true));
        // Only three identical refusals are expected for the four payloads sent.
        assertEquals(List.of("That is not available", "That is not available", "That is not available"), host.output);
    }
}
