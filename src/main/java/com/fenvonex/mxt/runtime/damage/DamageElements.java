/*
 * Turns a damage source into a Strike by looking up its damage type in the cached element claims.
 */
package com.fenvonex.mxt.runtime.damage;

import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.registry.cache.DamageElementsCache;
import com.fenvonex.mxt.registry.cache.RegistryCaches;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.damagesource.DamageSource;

/** The elements a strike carries: those whose damage type claims take in the strike's type. */
public final class DamageElements {
    private DamageElements() {
    }

    public static Strike reading(DamageSource source, RegistryAccess registries) {
        // List.copyOf gives one fixed list that both streams below read in the same order.
        List<DamageElementsCache.Claim> claims = List.copyOf(RegistryCaches.DAMAGE_ELEMENTS.get().get(source.typeHolder()));
        // Every claim contributes its element even with zero attachment; only claims with a
        // positive attachment go into the attaching list, so attaches() is false when none is
        // positive.
        return new Strike(claims.stream().map(DamageElementsCache.Claim::element).toList(),
                claims.stream().filter(claim -> claim.attachment() > 0).toList());
    }

    /** Every claimed element, and the claims that attach their element to the target. */
    public record Strike(List<Holder<Element>> elements, List<DamageElementsCache.Claim> attachment) {
        public boolean attaches() {
            return !this.attachment.isEmpty();
        }
    }
}
