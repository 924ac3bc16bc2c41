// Stand-in for Minecraft's Items: the vanilla items the stand-ins need (air backs the empty stack).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    /**
     * A plain Item here, not bound to the air block as Minecraft's air item is.
     */
    public static final Item AIR = Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace("air"), new Item(new Item.Properties()));

    private Items() {
    }
}
