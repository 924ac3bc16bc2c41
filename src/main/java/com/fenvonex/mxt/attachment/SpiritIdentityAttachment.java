/*
 * Stores an entity's spirit roots and physiques as lists of registry holders, each with a separate
 * list of the ones switched off. The enabled checks look only at the disabled lists, so a holder
 * counts as enabled even when it is absent from spiritRoots or physiques. The record is immutable,
 * and each list decodes to empty when its key is missing.
 */
package com.fenvonex.mxt.attachment;

import com.fenvonex.mxt.data.cultivation.Physique;
import com.fenvonex.mxt.data.cultivation.SpiritRoot;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;

/** The spirit roots and physiques an entity carries (a physique may be held more than once), and those switched off. */
public record SpiritIdentityAttachment(List<Holder<SpiritRoot>> spiritRoots, List<Holder<Physique>> physiques,
                                       List<Holder<SpiritRoot>> disabledSpiritRoots, List<Holder<Physique>> disabledPhysiques) {
    public static final MapCodec<SpiritIdentityAttachment> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            SpiritRoot.CODEC.listOf().optionalFieldOf("spirit_roots", List.of()).forGetter(SpiritIdentityAttachment::spiritRoots),
            Physique.CODEC.listOf().optionalFieldOf("physiques", List.of()).forGetter(SpiritIdentityAttachment::physiques),
            SpiritRoot.CODEC.listOf().optionalFieldOf("disabled_spirit_roots", List.of()).forGetter(SpiritIdentityAttachment::disabledSpiritRoots),
            Physique.CODEC.listOf().optionalFieldOf("disabled_physiques", List.of()).forGetter(SpiritIdentityAttachment::disabledPhysiques)
    ).apply(i, SpiritIdentityAttachment::new));

    public SpiritIdentityAttachment() {
        this(List.of(), List.of(), List.of(), List.of());
    }

    /**
     * List.contains scans the disabled list using holder equality; with an empty disabled list
     * every root counts as enabled.
     */
    public boolean isSpiritRootEnabled(Holder<SpiritRoot> root) {
        return !this.disabledSpiritRoots.contains(root);
    }

    /**
     * The same rule as for roots: a physique listed several times in physiques is disabled by a
     * single entry here.
     */
    public boolean isPhysiqueEnabled(Holder<Physique> physique) {
        return !this.disabledPhysiques.contains(physique);
    }
}
