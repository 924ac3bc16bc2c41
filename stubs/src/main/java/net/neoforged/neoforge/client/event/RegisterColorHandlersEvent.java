// Stand-in for NeoForge's RegisterColorHandlersEvent: mods register their item tint source types by id.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static final class ItemTintSources extends RegisterColorHandlersEvent {
        private final Map<Identifier, MapCodec<? extends ItemTintSource>> codecs;

        public ItemTintSources(Map<Identifier, MapCodec<? extends ItemTintSource>> codecs) {
            this.codecs = codecs;
        }

        public void register(Identifier id, MapCodec<? extends ItemTintSource> codec) {
            if (this.codecs.putIfAbsent(id, codec) != null) throw new IllegalStateException("Duplicate item tint source " + id);
        }
    }
}
