// Stand-in for Minecraft's DataComponents: the vanilla component types the mod names.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.TooltipDisplay;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name");
    public static final DataComponentType<Consumable> CONSUMABLE = register("consumable");
    /**
     * The game also gives bundle contents a persistent codec, but here it has only the network
     * one, so encoding a DataComponentPatch leaves it out.
     */
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            Identifier.withDefaultNamespace("bundle_contents"), DataComponentType.<BundleContents>builder().networkSynchronized(BundleContents.STREAM_CODEC).build());
    public static final DataComponentType<TooltipDisplay> TOOLTIP_DISPLAY = register("tooltip_display");

    private DataComponents() {
    }

    // Kept in memory only: these carry no codecs, so saving and syncing leave them out (a bundle's contents are synced).
    private static <T> DataComponentType<T> register(String name) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), DataComponentType.<T>builder().build());
    }
}
