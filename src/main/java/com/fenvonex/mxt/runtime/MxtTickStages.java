/*
 * Integer tick stage values for resource regeneration, progression and rifts, kept together.
 */
package com.fenvonex.mxt.runtime;

public final class MxtTickStages {
    public static final int RESOURCE_REGEN = 200;
    public static final int PROGRESSION = 510;
    public static final int RIFTS = 900;

    private MxtTickStages() {
    }
}
