/*
 * Registers two particle types whose options carry their codecs. On the client only, the nested
 * Providers class attaches a provider to each type during provider registration. That event calls
 * get() on the holders, so the types must already be registered by then.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.particle.FormationParticleType;
import com.fenvonex.mxt.particle.LightBeamParticleType;
import com.fenvonex.mxt.render.particle.FormationParticle;
import com.fenvonex.mxt.render.particle.LightBeamParticle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's particle types; their options carry the codecs. */
public final class MxtParticleTypes {
    public static final DeferredRegister<ParticleType<?>> REGISTRY = DeferredRegister.create(Registries.PARTICLE_TYPE, "mxt");

    public static final DeferredHolder<ParticleType<?>, LightBeamParticleType> LIGHT_BEAM = REGISTRY.register("light_beam", LightBeamParticleType::new);
    public static final DeferredHolder<ParticleType<?>, FormationParticleType> FORMATION = REGISTRY.register("formation", FormationParticleType::new);

    private MxtParticleTypes() {
    }

    /** The client's providers, kept apart so a server never loads the particle classes. */
    @EventBusSubscriber(Dist.CLIENT)
    public static final class Providers {
        private Providers() {
        }

        @SubscribeEvent
        public static void register(RegisterParticleProvidersEvent event) {
            // registerSpecial attaches a ready provider object directly, without the sprite set
            // that a particle definition file would supply.
            event.registerSpecial(LIGHT_BEAM.get(), new LightBeamParticle.Provider());
            event.registerSpecial(FORMATION.get(), new FormationParticle.Provider());
        }
    }
}
