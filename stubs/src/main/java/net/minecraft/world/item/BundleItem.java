// Stand-in for Minecraft's BundleItem: an item that stores other stacks in its bundle contents component.
package net.minecraft.world.item;

/**
 * Overrides nothing here, unlike Minecraft's BundleItem, which handles inventory clicks, the
 * fullness bar and the tooltip image.
 */
public class BundleItem extends Item {
    public BundleItem(Properties properties) {
        super(properties);
    }
}
