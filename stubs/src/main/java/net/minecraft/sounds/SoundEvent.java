// Stand-in for Minecraft's SoundEvent: a sound by id, registered in BuiltInRegistries.SOUND_EVENT.
package net.minecraft.sounds;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Holds only the id, without the game's optional fixed range.
 */
public record SoundEvent(Identifier location) {
    /** A sound by id: the registered one, or (as the game's inline form allows) a sound of that id held directly. */
    public static final Codec<Holder<SoundEvent>> CODEC = Identifier.CODEC.xmap(id -> BuiltInRegistries.SOUND_EVENT.get(id)
            .<Holder<SoundEvent>>map(holder -> holder).orElseGet(() -> Holder.direct(new SoundEvent(id))), holder -> holder.value().location());
}
