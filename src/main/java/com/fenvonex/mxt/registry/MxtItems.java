/*
 * Registers the mod's items into one deferred item register, so each field is a holder that
 * resolves to its item only once that register has run during mod registration. Most items are
 * built from the passed properties, and several are capped at one per stack. The three block items
 * take their blocks from MxtBlocks, so those block holders must be registered in the same run.
 * spiritStones gives the four stone grades as an ordered list.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.item.BeastTamingBellItem;
import com.fenvonex.mxt.item.ChequeItem;
import com.fenvonex.mxt.item.IdentificationMirrorItem;
import com.fenvonex.mxt.item.JadeSlipItem;
import com.fenvonex.mxt.item.PillItem;
import com.fenvonex.mxt.item.SpiritStoneBagItem;
import com.fenvonex.mxt.item.SpiritStoneItem;
import com.fenvonex.mxt.item.SpiritVesselItem;
import com.fenvonex.mxt.item.TalismanItem;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.BundleContents;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's items. */
public final class MxtItems {
    /**
     * Every id below gets the "mxt" namespace; for example, "spirit_stone" becomes
     * "mxt:spirit_stone".
     */
    public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("mxt");

    public static final DeferredItem<SpiritStoneItem> SPIRIT_STONE = REGISTRY.registerItem("spirit_stone", SpiritStoneItem::new);
    public static final DeferredItem<SpiritStoneItem> MEDIUM_SPIRIT_STONE = REGISTRY.registerItem("medium_spirit_stone", SpiritStoneItem::new);
    public static final DeferredItem<SpiritStoneItem> HIGH_SPIRIT_STONE = REGISTRY.registerItem("high_spirit_stone", SpiritStoneItem::new);
    public static final DeferredItem<SpiritStoneItem> SUPREME_SPIRIT_STONE = REGISTRY.registerItem("supreme_spirit_stone", SpiritStoneItem::new);
    /**
     * The bag starts with empty bundle contents, so every new stack already carries the component
     * and never has to create it on first use.
     */
    public static final DeferredItem<SpiritStoneBagItem> SPIRIT_STONE_BAG = REGISTRY.registerItem("spirit_stone_bag",
            properties -> new SpiritStoneBagItem(properties.stacksTo(1).component(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY)));
    public static final DeferredItem<SpiritVesselItem> SPIRIT_VESSEL = REGISTRY.registerItem("spirit_vessel", properties -> new SpiritVesselItem(properties.stacksTo(1)));
    public static final DeferredItem<TalismanItem> TALISMAN = REGISTRY.registerItem("talisman", TalismanItem::new);
    public static final DeferredItem<JadeSlipItem> JADE_SLIP = REGISTRY.registerItem("jade_slip", properties -> new JadeSlipItem(properties.stacksTo(1)));
    public static final DeferredItem<IdentificationMirrorItem> IDENTIFICATION_MIRROR = REGISTRY.registerItem("identification_mirror",
            properties -> new IdentificationMirrorItem(properties.stacksTo(1)));
    /**
     * A plain Item with no behaviour of its own beyond the base class.
     */
    public static final DeferredItem<Item> UNIDENTIFIED_ITEM = REGISTRY.registerItem("unidentified_item", Item::new);
    public static final DeferredItem<PillItem> PILL = REGISTRY.registerItem("pill", PillItem::new);
    /** The subject of the formation structure preview: Ponder names a scene by an item. */
    public static final DeferredItem<Item> FORMATION_PLATE = REGISTRY.registerItem("formation_plate", Item::new);
    public static final DeferredItem<BeastTamingBellItem> BEAST_TAMING_BELL = REGISTRY.registerItem("beast_taming_bell", properties -> new BeastTamingBellItem(properties.stacksTo(1)));

    public static final DeferredItem<ChequeItem> CHEQUE = REGISTRY.registerItem("cheque", properties -> new ChequeItem(properties.stacksTo(1)));
    /**
     * registerSimpleBlockItem gives the item the same id as its block holder, using default
     * properties.
     */
    public static final DeferredItem<BlockItem> SPIRIT_CRAFTING_TABLE = REGISTRY.registerSimpleBlockItem(MxtBlocks.SPIRIT_CRAFTING_TABLE);
    public static final DeferredItem<BlockItem> DISPLAY_STAND = REGISTRY.registerSimpleBlockItem(MxtBlocks.DISPLAY_STAND);
    public static final DeferredItem<BlockItem> CHEQUE_TABLE = REGISTRY.registerSimpleBlockItem(MxtBlocks.CHEQUE_TABLE);

    private MxtItems() {
    }

    /** The spirit stones from lowest to highest grade. */
    public static List<DeferredItem<SpiritStoneItem>> spiritStones() {
        // Callers can rely on the order: index 0 is the lowest grade and index 3 the highest.
        // List.of gives an unmodifiable list.
        return List.of(SPIRIT_STONE, MEDIUM_SPIRIT_STONE, HIGH_SPIRIT_STONE, SUPREME_SPIRIT_STONE);
    }
}
