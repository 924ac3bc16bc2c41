/*
 * Exercises the spirit items end to end on a Host built from an in-memory datapack: stones, the
 * stone bag, vessels, pills, jade slips, the identification mirror, item qualities and the
 * datapack item conditions. Every test builds a fresh Host from PACK, drives the player through
 * use, tick and menu clicks, then checks stored amounts, attachments and the host's collected
 * messages. The use helper clears host.output before each use, so each message assertion sees only
 * what that use and the ticks after it produced. The static block registers the test spell type
 * and two learn-event listeners before any Host exists, and those listeners share the
 * cancelLearning and learned fields across every test in the class.
 */
package com.fenvonex.mxt.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.SpiritStorageComponent;
import com.fenvonex.mxt.data.cultivation.Technique;
import com.fenvonex.mxt.data.item.IdentificationComponent;
import com.fenvonex.mxt.data.item.ResourceCapacityComponent;
import com.fenvonex.mxt.event.TechniqueLearnEvent;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtCreativeTabs;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtItems;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.runtime.Sources;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import it.unimi.dsi.fastutil.objects.Object2DoubleMaps;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.BundleContents;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class SpiritItemsTest {
    /**
     * Root of the test namespace inside the pack, so every entry below gets an id such as test:qi.
     */
    private static final String D = "datapacks/pack/data/test/";
    /**
     * Alternating path and JSON body pairs handed to Host; an entry's position decides whether it
     * is a path or a body, so entries must stay paired. The bindings tie the pack together: spirit
     * stones get the qi aura, capacity 10 and low quality, items tagged test:herbs get high
     * quality and the fire root, unidentified items are eaten as qi_pill, and anything of at least
     * high quality is eaten as the charm.
     */
    private static final String[] PACK = {
            D + "saturn/resource/qi.json", "{\"maximum\": 100}",
            D + "saturn/ability/fireball.json", "{\"type\": \"test:spell\"}",
            D + "mxt/element/fire.json", "{}",
            D + "mxt/spirit_root/fire_root.json", "{}",
            D + "mxt/aura/qi.json", "{\"resource\": \"test:qi\", \"aura_type\": \"test:fire\"}",
            D + "mxt/technique/sword.json", "{\"learn_time\": 10}",
            D + "mxt/item_quality/low.json", "{\"next\": \"test:high\"}",
            // Using a high quality item takes a fire aura item in the off hand.
            D + "mxt/item_quality/high.json", "{\"conditions\": [{\"condition\": {\"type\": \"saturn:equipped_item\", \"slot\": \"offhand\","
                    + " \"item_condition\": {\"type\": \"mxt:item_element\", \"element\": \"test:fire\"}}}]}",
            D + "mxt/item_binding/stones.json", "{\"items\": [{\"type\": \"saturn:item\", \"item\": \"mxt:spirit_stone\"}], \"aura\": \"test:qi\", \"capacity\": 10, \"quality\": \"test:low\"}",
            D + "mxt/item_binding/herbs.json", "{\"items\": [{\"type\": \"mxt:herb_tag\", \"tag\": \"test:herbs\"}], \"quality\": \"test:high\", \"spirit_roots\": [\"test:fire_root\"]}",
            D + "tags/item/herbs.json", "{\"values\": [\"mxt:talisman\"]}",
            D + "mxt/pill/qi_pill.json", "{\"resources\": {\"test:qi\": 30}, \"toxicity\": 5}",
            D + "mxt/pill_binding/bread.json", "{\"pill\": \"test:qi_pill\", \"items\": [{\"type\": \"saturn:item\", \"item\": \"mxt:unidentified_item\"}]}",
            D + "mxt/pill/charm.json", "{\"action\": {\"type\": \"saturn:equipped_item_action\", \"slot\": \"offhand\","
                    + " \"action\": {\"type\": \"mxt:add_ability\", \"ability\": \"test:fireball\"}}}",
            D + "mxt/pill_binding/graded.json", "{\"pill\": \"test:charm\", \"items\": [{\"type\": \"mxt:quality\", \"min_quality\": \"test:high\"}]}"};
    /**
     * Read by the Pre listener on every learn attempt, so a test that sets it must clear it before
     * its next learn, or that learn and those in later tests are cancelled too.
     */
    private static boolean cancelLearning;
    /**
     * Counts Post events over the whole run and is never reset, so a test compares it against a
     * snapshot taken before acting.
     */
    private static int learned;

    static {
        // Registers the ability type that fireball.json names as test:spell; this runs at class
        // load, so the type exists before the first Host reads the pack.
        Registry.register(SaturnRegistries.ABILITY_TYPE, Identifier.fromNamespaceAndPath("test", "spell"), Spell.CODEC);
        // Cancelling Pre is how a test blocks a learn without touching the technique data.
        NeoForge.EVENT_BUS.addListener(TechniqueLearnEvent.Pre.class, event -> event.setCanceled(cancelLearning));
        NeoForge.EVENT_BUS.addListener(TechniqueLearnEvent.Post.class, event -> learned++);
    }

    @Test
    void spiritStonesStoreAndReleaseAuraPerStone() {
        Host host = new Host(PACK);
        var registries = host.server.registryAccess();
        Holder<Aura> qi = holder(host, MxtResourceKeys.AURA, "qi");
        SpiritStoneItem item = MxtItems.SPIRIT_STONE.get();
        ItemStack stones = new ItemStack(item, 4);
        // A stone that never held storage counts full.
        assertEquals(40.0, item.storedAura(registries, stones, qi));
        // Marking the stack with per-item empty storage moves it from the never-filled state,
        // which counts as full, to actually empty, which the inserts below can fill.
        stones.set(MxtDataComponents.SPIRIT_STORAGE, SpiritStorageComponent.EMPTY_PER_ITEM);
        // Insert and extract answer the part of the amount they could not move: the stack holds 4
        // × 10 = 40, so all 25 fits and 0 is left.
        assertEquals(0.0, item.insert(host.player(), registries, stones, qi, 25, false, false));
        // Storage is kept per stone: 25 spread over 4 stones is 6.25 each.
        assertEquals(6.25, SpiritStoneItem.storedPerItem(stones, qi, 10));
        // Only 40 − 25 = 15 more fits, so 10 of this 25 comes back; the null player shows the call
        // also works without one.
        assertEquals(10.0, item.insert(null, registries, stones, qi, 25, false, false));
        // Asking for 50 when 40 is held returns the 10 shortfall, and draining everything puts the
        // component back to the empty per-item value.
        assertEquals(10.0, item.extract(null, registries, stones, qi, 50, false, false));
        assertEquals(SpiritStorageComponent.EMPTY_PER_ITEM, stones.get(MxtDataComponents.SPIRIT_STORAGE));
    }

    @Test
    void bagTakesStonesInAndOutByClicksAndShowsItsFill() {
        Host host = new Host(PACK);
        ServerPlayer player = host.player();
        // In the player's inventory menu, menu slots 9 and up map to the same inventory indices,
        // so the clicks below address the stacks set here.
        player.getInventory().setItem(9, MxtItems.SPIRIT_STONE_BAG.toStack());
        player.getInventory().setItem(10, new ItemStack(MxtItems.SPIRIT_STONE.get(), 64));
        player.getInventory().setItem(12, MxtItems.PILL.toStack());
        // Picking up the bag and then clicking other slots while carrying it follows the bundle
        // flow: the stones' slot is pulled in, while the pill's slot is refused.
        player.inventoryMenu.clicked(9, 0, ClickType.PICKUP, player);
        player.inventoryMenu.clicked(10, 0, ClickType.PICKUP, player);
        player.inventoryMenu.clicked(12, 0, ClickType.PICKUP, player);
        ItemStack bag = player.inventoryMenu.getCarried();
        assertTrue(player.getInventory().getItem(10).isEmpty());
        assertFalse(player.getInventory().getItem(12).isEmpty(), "only spirit stones go in");
        assertEquals(64, SpiritStoneBagItem.stoneCount(bag.get(DataComponents.BUNDLE_CONTENTS)));
        // A right click (button 1) on the empty slot 11 with the bag carried pours its stones out
        // there, all 64 in one stack.
        player.inventoryMenu.clicked(11, 1, ClickType.PICKUP, player);
        assertEquals(64, player.getInventory().getItem(11).getCount());
        // With the bag empty again, its fill bar is hidden.
        assertFalse(bag.getItem().isBarVisible(bag));

        // bagOf(512) is 8 full stacks, half of the 1024 that the tooltip shows as capacity, and
        // half fill gives a bar 7 wide; a full 1024 bag takes the colour checked next.
        ItemStack half = bagOf(512);
        assertEquals(7, half.getItem().getBarWidth(half));
        assertEquals(0xFFFF5555, half.getItem().getBarColor(bagOf(1024)));
        // The recording graphics object keeps each draw call with its arguments, so the tooltip
        // text can be searched after the image is extracted.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(320);
        ClientTooltipComponent.create(half.getItem().getTooltipImage(half).orElseThrow()).extractImage(Minecraft.getInstance().font, 0, 0, 320, 240, graphics);
        assertTrue(graphics.draws().stream().anyMatch(draw -> draw.args().contains("512 / 1024")));
    }

    @Test
    void vesselPoursIntoItsHolderWhileHeldAndReportsTheRelease() {
        Host host = new Host(PACK);
        Holder<Aura> qi = holder(host, MxtResourceKeys.AURA, "qi");
        ItemStack vessel = MxtItems.SPIRIT_VESSEL.toStack();
        // With no resource container the vessel has nothing to pour, and the use fails.
        assertEquals(InteractionResult.FAIL, use(host, vessel, InteractionHand.MAIN_HAND));
        // The container holds 40 qi and the spirit storage holds the same 40, so the vessel is
        // fully loaded.
        vessel.set(MxtDataComponents.RESOURCE_CONTAINER, new ResourceCapacityComponent(Object2DoubleMaps.singleton(qi.value().resource(), 40.0)));
        vessel.set(MxtDataComponents.SPIRIT_STORAGE, SpiritStorageComponent.EMPTY.with(qi, 40));
        use(host, vessel, InteractionHand.MAIN_HAND);
        // These 20 ticks move 20 of the 40 into the player's resource holder, one per tick on
        // these numbers; the release message is sent once, and the remaining 20 arrive by tick 40.
        tick(host, 20);
        assertEquals(20.0, host.player().getData(SaturnAttachments.RESOURCE_HOLDER).get(qi.value().resource()), 1e-9);
        assertEquals(List.of("The vessel releases its aura"), host.output);
        tick(host, 20);
        assertEquals(40.0, host.player().getData(SaturnAttachments.RESOURCE_HOLDER).get(qi.value().resource()), 1e-9);
    }

    @Test
    void boundItemIsEatenAsAPillThroughItsUseCycleAndRaisesToxicity() {
        Host host = new Host(PACK);
        ServerPlayer player = host.player();
        // bread.json binds the unidentified item to qi_pill, so using it starts an eating cycle
        // instead of acting at once.
        use(host, new ItemStack(MxtItems.UNIDENTIFIED_ITEM.get(), 2), InteractionHand.MAIN_HAND);
        // After 31 ticks the stack is still 2; the 32nd tick finishes the use and takes one item.
        tick(host, 31);
        assertEquals(2, player.getMainHandItem().getCount());
        tick(host, 1);
        assertEquals(1, player.getMainHandItem().getCount());
        // qi_pill adds its 30 qi to the player's resource holder.
        assertEquals(30.0, player.getData(SaturnAttachments.RESOURCE_HOLDER).get(holder(host, SaturnResourceKeys.RESOURCE, "qi")));
        // The pill's toxicity of 5 is visible to formulas as pill_toxicity: 5 × 2 − 5 = 5.
        assertEquals(5.0, parse(host, NumberProvider.CODEC, "\"pill_toxicity * 2 - 5\"").evaluate(FormulaContext.of(player)));
    }

    @Test
    void jadeSlipReadsAtOnceWhenSneakingOrAfterItsHold() {
        Host host = new Host(PACK);
        ItemStack slip = JadeSlipItem.create(Component.literal("The way is long"));
        // Sneaking skips the hold, and the slip reads on the use itself.
        host.player().setShiftKeyDown(true);
        use(host, slip, InteractionHand.MAIN_HAND);
        assertEquals(List.of("The way is long"), host.output);
        host.player().setShiftKeyDown(false);
        // Without sneaking the slip must be held: nothing appears after 39 ticks, and the text
        // appears on the 40th.
        use(host, slip, InteractionHand.MAIN_HAND);
        tick(host, 39);
        assertEquals(List.of(), host.output);
        tick(host, 1);
        assertEquals(List.of("The way is long"), host.output);
        ItemStack blank = MxtItems.JADE_SLIP.toStack();
        // A bare slip with its reading component set to 0 has no text, and the use answers at once
        // with the blank message.
        blank.set(MxtDataComponents.JADE_SLIP_READING, 0);
        use(host, blank, InteractionHand.MAIN_HAND);
        assertEquals(List.of("The jade slip is blank"), host.output);
    }

    @Test
    void slipCarryingATechniqueTeachesItAfterItsLearnTimeUnlessCancelled() {
        Host host = new Host(PACK);
        // sword.json sets learn_time 10, so each use below is followed by exactly 10 ticks.
        Holder<Technique> sword = holder(host, MxtResourceKeys.TECHNIQUE, "sword");
        ItemStack slip = MxtItems.JADE_SLIP.toStack();
        slip.set(MxtDataComponents.TECHNIQUE, sword);
        int before = learned;
        // The Pre listener cancels this attempt; the flag is cleared right after the ticks so the
        // next attempt can run.
        cancelLearning = true;
        use(host, slip, InteractionHand.MAIN_HAND);
        tick(host, 10);
        cancelLearning = false;
        assertFalse(host.player().getData(MxtAttachments.TECHNIQUE).learnedTechniques().contains(sword));
        // The same slip, now uncancelled: after 10 ticks the technique is learned, its message is
        // sent and Post fires once.
        use(host, slip, InteractionHand.MAIN_HAND);
        tick(host, 10);
        assertTrue(host.player().getData(MxtAttachments.TECHNIQUE).learnedTechniques().contains(sword));
        assertEquals(List.of("Learned test:sword"), host.output);
        assertEquals(before + 1, learned);
        // A third use on an already learned technique is refused with its own message.
        use(host, slip, InteractionHand.MAIN_HAND);
        tick(host, 10);
        assertEquals(List.of("That technique is already learned"), host.output);
    }

    @Test
    void mirrorRevealsTheOffHandItemOrRefusesWithItsMessage() {
        Host host = new Host(PACK);
        ServerPlayer player = host.player();
        ItemStack mirror = MxtItems.IDENTIFICATION_MIRROR.toStack();
        // With no unidentified item in the off hand, the mirror fails and says why.
        assertEquals(InteractionResult.FAIL, use(host, mirror, InteractionHand.MAIN_HAND));
        assertEquals(List.of("Hold an unidentified item in your off hand"), host.output);
        // An unidentified item whose result is the unidentified item itself cannot be revealed.
        player.setItemInHand(InteractionHand.OFF_HAND, hidden("mxt:unidentified_item"));
        use(host, mirror, InteractionHand.MAIN_HAND);
        assertEquals(List.of("This item cannot be identified"), host.output);
        // A valid result replaces the off-hand stack with the named item and reports its display
        // name.
        player.setItemInHand(InteractionHand.OFF_HAND, hidden("mxt:spirit_vessel"));
        use(host, mirror, InteractionHand.MAIN_HAND);
        assertEquals(List.of("Identified: Spirit Vessel"), host.output);
        assertTrue(player.getOffhandItem().is(MxtItems.SPIRIT_VESSEL.get()));
    }

    @Test
    void aQualitysConditionsBlockUsingItsItems() {
        // Adds a binding that gives the mirror high quality, whose condition needs a fire-element
        // item in the off hand.
        Host host = new Host(Stream.concat(Stream.of(PACK), Stream.of(D + "mxt/item_binding/mirrors.json",
                "{\"items\": [{\"type\": \"saturn:item\", \"item\": \"mxt:identification_mirror\"}], \"quality\": \"test:high\"}")).toArray(String[]::new));
        // The quality check blocks the use before the mirror runs, so no message appears at all.
        assertEquals(InteractionResult.FAIL, use(host, MxtItems.IDENTIFICATION_MIRROR.toStack(), InteractionHand.MAIN_HAND));
        assertEquals(List.of(), host.output);
        // A spirit stone counts as fire through its qi aura's fire aura type, so the condition
        // passes and the mirror's own refusal shows.
        host.player().setItemInHand(InteractionHand.OFF_HAND, MxtItems.SPIRIT_STONE.toStack());
        use(host, MxtItems.IDENTIFICATION_MIRROR.toStack(), InteractionHand.MAIN_HAND);
        assertEquals(List.of("Hold an unidentified item in your off hand"), host.output);
    }

    @Test
    void itemConditionsActionsAndMatchersRunFromDatapacks() {
        Host host = new Host(PACK);
        ServerPlayer player = host.player();
        // Herb tag -> high quality -> the charm pill, usable with the fire stone in the off hand, whose action adds an ability.
        player.setItemInHand(InteractionHand.OFF_HAND, MxtItems.SPIRIT_STONE.toStack());
        // The talisman is in test:herbs, so it has high quality, which meets graded.json's
        // min_quality and makes it the charm pill.
        use(host, MxtItems.TALISMAN.toStack(), InteractionHand.MAIN_HAND);
        // As with the qi pill, 32 ticks finish eating, and the single talisman is used up.
        tick(host, 32);
        assertTrue(player.getMainHandItem().isEmpty());
        // The charm's action ran on the off-hand stone, so fireball is granted with that stone's
        // item id as its only source.
        assertEquals(Set.of(Sources.item(Identifier.fromNamespaceAndPath("mxt", "spirit_stone"))),
                player.getData(SaturnAttachments.ABILITY_HOLDER).sourcesOf(holder(host, SaturnResourceKeys.ABILITY, "fireball")));

        ItemStack stone = MxtItems.SPIRIT_STONE.toStack();
        ItemStack empty = stone.copy();
        empty.set(MxtDataComponents.SPIRIT_STORAGE, SpiritStorageComponent.EMPTY_PER_ITEM);
        ItemStack herb = MxtItems.TALISMAN.toStack();
        // Qualities are ordered by next: low's next is high, so a low stone meets a low minimum
        // but not a high one.
        assertTrue(test(host, "{\"type\": \"mxt:item_quality\", \"min_quality\": \"test:low\"}", stone));
        assertFalse(test(host, "{\"type\": \"mxt:item_quality\", \"min_quality\": \"test:high\"}", stone));
        // A stone that never held storage counts as full, so only the emptied copy passes
        // not_full.
        assertFalse(test(host, "{\"type\": \"mxt:spirit_storage_not_full\"}", stone));
        assertTrue(test(host, "{\"type\": \"mxt:spirit_storage_not_full\"}", empty));
        // The talisman takes fire_root from the herbs binding, while the curse container condition
        // fails on it.
        assertTrue(test(host, "{\"type\": \"mxt:item_spirit_root\", \"spirit_root\": \"test:fire_root\"}", herb));
        assertFalse(test(host, "{\"type\": \"mxt:curse_container\"}", herb));
    }

    @Test
    void creativeTabListsTheItemsAndEmptyStones() {
        Host host = new Host(PACK);
        List<ItemStack> shown = MxtCreativeTabs.MAIN.get().getDisplayItems(new CreativeModeTab.ItemDisplayParameters(host.server.registryAccess()));
        // The tab shows one stack per registered item plus four more, and the last of them carries
        // empty per-item storage.
        assertEquals(MxtItems.REGISTRY.getEntries().size() + 4, shown.size());
        assertEquals(SpiritStorageComponent.EMPTY_PER_ITEM, shown.getLast().get(MxtDataComponents.SPIRIT_STORAGE));
    }

    /**
     * A minimal ability type with no fields, so a unit codec both reads and writes it.
     */
    record Spell() implements AbilityType {
        static final MapCodec<Spell> CODEC = MapCodec.unit(new Spell());

        @Override
        public MapCodec<Spell> codec() {
            return CODEC;
        }
    }

    private static ItemStack bagOf(int stones) {
        ItemStack bag = MxtItems.SPIRIT_STONE_BAG.toStack();
        // Integer division keeps only whole stacks of 64, so a count that is not a multiple of 64
        // is rounded down.
        List<ItemStack> stacks = Collections.nCopies(stones / 64, new ItemStack(MxtItems.SPIRIT_STONE.get(), 64));
        bag.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(stacks.stream().map(ItemStackTemplate::fromNonEmptyStack).toList()));
        return bag;
    }

    private static ItemStack hidden(String result) {
        ItemStack stack = MxtItems.UNIDENTIFIED_ITEM.toStack();
        // The identification component names the item the mirror turns this stack into; the empty
        // patch adds no components.
        stack.set(MxtDataComponents.IDENTIFICATION, new IdentificationComponent(Identifier.parse(result), DataComponentPatch.EMPTY));
        return stack;
    }

    private static InteractionResult use(Host host, ItemStack stack, InteractionHand hand) {
        // Clearing here makes host.output hold only what this use and the ticks after it produce.
        host.output.clear();
        ServerPlayer player = host.player();
        // The stack goes into the hand first because useItem, and any use that continues over
        // later ticks, read it from there.
        player.setItemInHand(hand, stack);
        return player.gameMode.useItem(player, player.level(), stack, hand);
    }

    private static void tick(Host host, int ticks) {
        for (int i = 0; i < ticks; i++) host.server.tickServer();
    }

    private static boolean test(Host host, String json, ItemStack stack) {
        // Parsing with the server's registry context lets the JSON name datapack entries such as
        // test:high and test:fire_root.
        return parse(host, ItemCondition.CODEC, json).test(new ItemConditionContext(stack, host.player(), FormulaContext.of(host.player())));
    }

    private static <T> Holder<T> holder(Host host, ResourceKey<? extends Registry<T>> key, String path) {
        // Every entry in these packs lives under the test namespace; a missing entry throws
        // instead of returning empty.
        return host.server.registryAccess().lookupOrThrow(key).getOrThrow(ResourceKey.create(key, Identifier.fromNamespaceAndPath("test", path)));
    }

    private static <T> T parse(Host host, Codec<T> codec, String json) {
        // getOrThrow turns a codec error into an exception, so bad JSON fails the test at once.
        return codec.parse(host.server.registryAccess().createSerializationContext(JsonOps.INSTANCE), JsonParser.parseString(json)).getOrThrow();
    }
}
