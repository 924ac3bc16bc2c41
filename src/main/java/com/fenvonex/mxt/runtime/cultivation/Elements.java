/*
 * Gathers the elements an entity carries from its spirit identity attachment, walking each enabled
 * spirit root's weighted element list; the damage code uses the result for both resistance and
 * attachment checks.
 */
package com.fenvonex.mxt.runtime.cultivation;

import com.fenvonex.mxt.attachment.SpiritIdentityAttachment;
import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.data.cultivation.SpiritRoot;
import com.fenvonex.mxt.registry.MxtAttachments;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public final class Elements {
    private Elements() {
    }

    /** The elements of the entity's switched-on spirit roots, each once. */
    public static Collection<Holder<Element>> of(Entity entity) {
        SpiritIdentityAttachment identity = entity.getExistingData(MxtAttachments.SPIRIT_IDENTITY).orElse(null);
        // Read with getExistingData, so an entity without the attachment yields an empty set and
        // is not given one.
        if (identity == null) return Set.of();
        Set<Holder<Element>> elements = new LinkedHashSet<>();
        for (Holder<SpiritRoot> root : identity.spiritRoots())
            if (identity.isSpiritRootEnabled(root)) root.value().elements().forEach(weight -> elements.add(weight.element()));
        return elements;
    }
}
