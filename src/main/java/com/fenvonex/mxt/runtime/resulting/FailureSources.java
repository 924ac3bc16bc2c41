package com.fenvonex.mxt.runtime.resulting;

import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.runtime.resulting.FailureSource;

import net.minecraft.resources.Identifier;

/**
 * Reserved {@link FailureSource} markers for the standard vocabulary of
 * Mixture failures.
 * <p>
 * {@code mxt:common} identifies generic reasons that are not owned by a particular
 * Track resource. Resource-backed sources reuse the resource key, so an
 * account-side category such as aura, realm or technique needs no additional marker.
 * </p>
 */
public final class FailureSources {
    /**
     * COMMON is built from a fixed identifier rather than a registry key. Failures that belong to
     * no single resource type use it.
     */
    public static final FailureSource COMMON = new FailureSource(Identifier.fromNamespaceAndPath("mxt", "common"));

    /**
     * Every other source takes its identity from a registry key. ABILITY uses the Saturn key, and
     * the rest use Mixture keys.
     */
    public static final FailureSource ABILITY = FailureSource.of(SaturnResourceKeys.ABILITY);
    public static final FailureSource ARTIFACT = FailureSource.of(MxtResourceKeys.ARTIFACT);
    public static final FailureSource AURA = FailureSource.of(MxtResourceKeys.AURA);
    public static final FailureSource CONTRACT_TYPE = FailureSource.of(MxtResourceKeys.CONTRACT_TYPE);
    public static final FailureSource CULTIVATION = FailureSource.of(MxtResourceKeys.CULTIVATION);
    public static final FailureSource CURSE = FailureSource.of(MxtResourceKeys.CURSE);
    public static final FailureSource FORMATION = FailureSource.of(MxtResourceKeys.FORMATION);
    public static final FailureSource ITEM_QUALITY = FailureSource.of(MxtResourceKeys.ITEM_QUALITY);
    public static final FailureSource PROGRESSION = FailureSource.of(MxtResourceKeys.PROGRESSION);
    /**
     * Realm progress failures file under REALM_STAGE rather than CULTIVATION, so code that
     * classifies by source must check both.
     */
    public static final FailureSource REALM_STAGE = FailureSource.of(MxtResourceKeys.REALM_STAGE);
    public static final FailureSource RIFT = FailureSource.of(MxtResourceKeys.RIFT);
    public static final FailureSource SECRET_REALM = FailureSource.of(MxtResourceKeys.SECRET_REALM);
    public static final FailureSource TECHNIQUE = FailureSource.of(MxtResourceKeys.TECHNIQUE);
    public static final FailureSource TRIBULATION = FailureSource.of(MxtResourceKeys.TRIBULATION);

    private FailureSources() {
    }
}
