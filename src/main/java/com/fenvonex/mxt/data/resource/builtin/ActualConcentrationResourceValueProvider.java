package com.fenvonex.mxt.data.resource.builtin;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.mxt.runtime.world.AuraClientState;
import com.fenvonex.mxt.runtime.world.AuraService;
import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.resource.ResourceValueProvider;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Resolves the actual aura concentration at an entity's position in a resource's bound aura.
 */
public enum ActualConcentrationResourceValueProvider implements ResourceValueProvider {
    /** The singleton provider instance referenced in datapacks. */
    INSTANCE;
    /**
     * This provider has no fields, so it encodes to an empty map and always decodes to INSTANCE.
     */
    public static final MapCodec<ActualConcentrationResourceValueProvider> CODEC = MapCodec.unit(INSTANCE);

    /**
     * Returns zero for non-living holders, which have no position to read aura from.
     *
     * @param holder resource holder ignored by this provider
     * @param resource requested resource
     * @param context environmental context ignored by this provider
     * @return {@code 0.0}
     */
    @Override
    public double resolve(ResourceHolderAttachment holder, Holder<Resource> resource, FormulaContext context) {
        // A holder without an entity has no position, so it always resolves to zero.
        return 0;
    }

    /**
     * Reads the server's stored amount at the entity's position or the local player's synchronised mirror.
     *
     * <p>Resources without an aura and entities that are neither on a server level nor the local player resolve to zero.
     *
     * @param entity living wielder
     * @param resource requested resource
     * @param context environmental context ignored by this provider
     * @return stored concentration in the resource's aura
     */
    @Override
    public double resolve(LivingEntity entity, Holder<Resource> resource, FormulaContext context) {
        if (entity.level() instanceof ServerLevel level) {
            // A resource that maps to no aura returns zero before the aura service is queried.
            Holder<Aura> aura = RegistryCaches.RESOURCE_AURA.get(resource).orElse(null);
            // Reads the amount stored in the aura pool at the entity's block position, not the
            // sensed surrounding value.
            return aura == null ? 0 : AuraService.getPositionAura(level, entity.blockPosition()).pool(aura).amount();
        }
        // On the client only the local player's synchronised state is known.
        return entity instanceof Player player && player.isLocalPlayer()
                ? AuraClientState.current().actualPoolForResource(resource).amount() : 0;
    }

    @Override
    public MapCodec<ActualConcentrationResourceValueProvider> codec() {
        return CODEC;
    }
}
