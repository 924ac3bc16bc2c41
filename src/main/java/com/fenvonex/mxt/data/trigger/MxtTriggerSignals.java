/*
 * Holds trigger signal identifiers in the "saturn" namespace, and the private constructor blocks
 * instances.
 */
package com.fenvonex.mxt.data.trigger;

import net.minecraft.resources.Identifier;

public final class MxtTriggerSignals {
    public static final Identifier BREAKTHROUGH =
            Identifier.fromNamespaceAndPath("saturn", "breakthrough");
    public static final Identifier PROGRESSION_LEVEL =
            Identifier.fromNamespaceAndPath("saturn", "progression_level");

    private MxtTriggerSignals() {
    }
}
