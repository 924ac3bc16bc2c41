// Stand-in for Minecraft's FeatureFlags: the feature sets the mod names.
package net.minecraft.world.flag;

public final class FeatureFlags {
    /**
     * Empty here, while the game's vanilla set holds the vanilla flag.
     */
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.EMPTY;

    private FeatureFlags() {
    }
}
