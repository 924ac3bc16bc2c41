/*
 * String constants that label where a cost charge comes from, one per MXT mechanism that charges
 * costs. Each value is spelled exactly like its field name, so renaming a field does not change
 * the stored string unless the value is edited too.
 */
package com.fenvonex.mxt.data.cost.context;

/// Origin names of MXT's cost-charging mechanisms.
public final class CostSources {
    public static final String BREAKTHROUGH = "BREAKTHROUGH";
    public static final String CONTRACT = "CONTRACT";
    public static final String CULTIVATION = "CULTIVATION";
    public static final String FORMATION_ACTIVATION = "FORMATION_ACTIVATION";
    public static final String FORMATION_MAINTENANCE = "FORMATION_MAINTENANCE";
    public static final String ARTIFACT_FLIGHT = "ARTIFACT_FLIGHT";
    public static final String ARTIFACT_UPKEEP = "ARTIFACT_UPKEEP";
    public static final String RECIPE = "RECIPE";
    public static final String HERB_GROWTH = "HERB_GROWTH";
    public static final String QUALITY_UPGRADE = "QUALITY_UPGRADE";
    public static final String TALISMAN = "TALISMAN";

    private CostSources() {
    }
}
