// Stand-in for NeoForge's RegisterParticleGroupsEvent: mods bind particle render types to the groups that hold them.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleGroup;
import net.minecraft.client.particle.ParticleRenderType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterParticleGroupsEvent extends Event implements IModBusEvent {
    private final Map<ParticleRenderType, Function<ParticleEngine, ParticleGroup<?>>> factories;

    public RegisterParticleGroupsEvent(Map<ParticleRenderType, Function<ParticleEngine, ParticleGroup<?>>> factories) {
        this.factories = factories;
    }

    public void register(ParticleRenderType type, Function<ParticleEngine, ParticleGroup<?>> factory) {
        if (this.factories.putIfAbsent(type, factory) != null)
            throw new IllegalStateException("Duplicate particle group for " + type);
    }
}
