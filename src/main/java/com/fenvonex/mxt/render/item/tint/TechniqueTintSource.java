/*
 * Tints an item from the technique stored on the stack. The item model's tint entry names a layer,
 * the client tint-source registry decodes it through the map codec, and each tint query reads the
 * stack's technique component and asks that layer for the technique's primary or secondary colour.
 * Stacks without the component get the layer's fixed fallback colour, and every result is made
 * fully opaque.
 */
package com.fenvonex.mxt.render.item.tint;

import com.fenvonex.mxt.data.cultivation.Technique;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Locale;
import java.util.function.ToIntFunction;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

@EventBusSubscriber(Dist.CLIENT)
public record TechniqueTintSource(TechniqueTintSource.Layer layer) implements ItemTintSource {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("mxt", "technique");
    /**
     * A missing "layer" key decodes as PRIMARY, so an empty tint entry gives the primary colour;
     * encoding writes the layer back through the record accessor.
     */
    public static final MapCodec<TechniqueTintSource> MAP_CODEC = Layer.CODEC
            .optionalFieldOf("layer", Layer.PRIMARY)
            .xmap(TechniqueTintSource::new, TechniqueTintSource::layer);

    @SubscribeEvent
    public static void register(RegisterColorHandlersEvent.ItemTintSources event) {
        event.register(ID, MAP_CODEC);
    }

    @Override
    public int calculate(@NonNull ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity owner) {
        Holder<Technique> holder = stack.get(MxtDataComponents.TECHNIQUE);
        // ARGB.opaque sets the alpha byte to full, so any alpha bits in a technique's stored
        // colour are dropped before the tint is applied.
        return ARGB.opaque(this.layer.color(holder == null ? null : holder.value()));
    }

    @Override
    public @NonNull MapCodec<? extends ItemTintSource> type() {
        return MAP_CODEC;
    }

    public enum Layer implements StringRepresentable {
        /**
         * Each getter handles a null technique itself, which is how stacks without the component
         * get a fixed colour instead of a lookup on null.
         */
        PRIMARY(t -> t == null ? 0x0e54a0 : t.primaryColor()),
        SECONDARY(t -> t == null ? 0xe4e8eb : t.secondaryColor());

        public static final Codec<Layer> CODEC = StringRepresentable.fromEnum(Layer::values);
        private final ToIntFunction<Technique> colorGetter;

        Layer(ToIntFunction<Technique> colorGetter) {
            this.colorGetter = colorGetter;
        }

        private int color(@Nullable Technique technique) {
            return this.colorGetter.applyAsInt(technique);
        }

        @Override
        public @NonNull String getSerializedName() {
            // Serialized names are the lowercased constant names, so JSON uses "primary" and
            // "secondary"; Locale.ROOT keeps this independent of the system locale.
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
