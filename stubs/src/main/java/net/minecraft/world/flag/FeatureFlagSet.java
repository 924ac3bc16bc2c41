// Stand-in for Minecraft's FeatureFlagSet: the experimental features a world turned on; this world turns on none.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    public static final FeatureFlagSet EMPTY = new FeatureFlagSet();

    private FeatureFlagSet() {
    }
}
