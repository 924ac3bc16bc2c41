/*
 * Records which owner, if any, a creature is bound to and the list of order ids it follows. Both
 * fields are optional in saved data.
 */
package com.fenvonex.mxt.attachment;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;

/** A creature's contract: the owner it is bound to, and the behaviour orders it takes from them. */
public record ContractAttachment(Optional<UUID> owner, List<Identifier> orders) {
    /**
     * Leaving out owner decodes as unbound; leaving out orders decodes as an empty list.
     */
    public static final MapCodec<ContractAttachment> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            UUIDUtil.CODEC.optionalFieldOf("owner").forGetter(ContractAttachment::owner),
            Identifier.CODEC.listOf().optionalFieldOf("orders", List.of()).forGetter(ContractAttachment::orders)
    ).apply(i, ContractAttachment::new));

    public ContractAttachment() {
        this(Optional.empty(), List.of());
    }

    /**
     * Bound means an owner UUID is present; the orders play no part.
     */
    public boolean bound() {
        return this.owner.isPresent();
    }
}
