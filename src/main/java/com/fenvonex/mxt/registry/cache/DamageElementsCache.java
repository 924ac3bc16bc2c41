/*
 * Builds, for each damage type, the list of elements that claim it, together with each claim's
 * attachment weight. build walks every element and, for each of its claims, takes either the
 * single named type or every damage type in the named tag, then records the claim. An element is
 * kept at most once per type. A second element on the same type is also kept, but logged. get
 * returns the live multimap itself, so clear empties the very instance callers hold.
 */
package com.fenvonex.mxt.registry.cache;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.fenvonex.mxt.data.cultivation.DamageTypeClaim;
import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.registry.cache.RegistryCache;
import com.fenvonex.saturn.util.HolderHelper;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

/// The element claims over each damage type, collected from every element's damage type claims.
public class DamageElementsCache extends RegistryCache<ListMultimap<Holder<DamageType>, DamageElementsCache.Claim>> {
    private final ListMultimap<Holder<DamageType>, Claim> data = LinkedListMultimap.create();

    @Override
    protected void build(RegistryAccess registries) {
        Registry<Element> elements = registries.lookupOrThrow(MxtResourceKeys.ELEMENT);
        Registry<DamageType> damageTypes = registries.lookupOrThrow(Registries.DAMAGE_TYPE);
        for (Holder.Reference<Element> holder : elements.listElements().toList())
            claimAll(damageTypes, holder);
    }

    @Override
    protected void clear() {
        this.data.clear();
    }

    @Override
    public ListMultimap<Holder<DamageType>, Claim> get() {
        return this.data;
    }

    private void claimAll(Registry<DamageType> damageTypes, Holder<Element> holder) {
        for (DamageTypeClaim damageTypeClaim : holder.value().damageTypes()) {
            // The attachment is resolved against the element's damageAttachment once per claim, so
            // every type expanded from one tag gets the same value.
            double attachment = damageTypeClaim.attachment(holder.value().damageAttachment());
            damageTypeClaim.type().left().ifPresentOrElse(
                    type -> this.claim(type, holder, attachment),
                    () -> {
                        // The claim holds either one type on the left or a tag on the right;
                        // reaching this branch means the left is empty, so the right is expected.
                        TagKey<DamageType> tag = damageTypeClaim.type().right().orElseThrow();
                        damageTypes.listElements()
                                .filter(type -> type.is(tag))
                                .forEach(type -> this.claim(type, holder, attachment));
                    });
        }
    }

    private void claim(Holder<DamageType> type, Holder<Element> holder, double attachment) {
        // Skips a repeat by the same element, for example a type named directly and also reached
        // through a tag; the first attachment seen stays.
        for (Claim claim : this.data.get(type))
            if (claim.element().equals(holder))
                return;
        // Checked after the same-element scan, so the warning fires only when a different element
        // already holds this type.
        if (this.data.containsKey(type))
            LOGGER.warn("Damage type {} is claimed by more than one element; every claim multiplies the element relation of such a strike",
                    HolderHelper.id(type));
        this.data.put(type, new Claim(holder, attachment));
    }

    public record Claim(Holder<Element> element, double attachment) {}
}
