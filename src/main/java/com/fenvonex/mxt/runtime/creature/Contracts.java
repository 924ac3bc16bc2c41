/*
 * Read-only access to a creature's contract attachment. It uses getExistingData, so asking never
 * creates an attachment on a creature that lacks one.
 */
package com.fenvonex.mxt.runtime.creature;

import com.fenvonex.mxt.attachment.ContractAttachment;
import com.fenvonex.mxt.registry.MxtAttachments;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;

/** Reads a creature's contract without giving it one. */
public final class Contracts {
    private Contracts() {
    }

    public static Optional<UUID> ownerOf(Mob creature) {
        // Empty when the creature has no contract attachment or the attachment has no owner.
        return creature.getExistingData(MxtAttachments.CONTRACT).flatMap(ContractAttachment::owner);
    }

    /** The orders a bound creature takes; none for an unbound one. */
    public static List<Identifier> operations(Mob creature) {
        // The attachment's bound flag decides this, so an attachment that is present but unbound
        // gives an empty list.
        return creature.getExistingData(MxtAttachments.CONTRACT).filter(ContractAttachment::bound)
                .map(ContractAttachment::orders).orElse(List.of());
    }
}
