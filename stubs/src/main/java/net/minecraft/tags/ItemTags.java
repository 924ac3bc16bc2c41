// Stand-in for Minecraft's ItemTags: the item tags the mod names (their members come from datapacks).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> BUNDLES = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("bundles"));

    private ItemTags() {
    }
}
