// Stand-in for NeoForge's AttachmentType: data attached to entities, levels and chunks, made on first use, saved with them when it has a
// codec and copied to the client when it syncs.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.jspecify.annotations.Nullable;

public final class AttachmentType<T> {
    final Function<IAttachmentHolder, T> defaultValue;
    final @Nullable MapCodec<T> codec;
    final @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

    private AttachmentType(Function<IAttachmentHolder, T> defaultValue, @Nullable MapCodec<T> codec, @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec) {
        this.defaultValue = defaultValue;
        this.codec = codec;
        this.syncCodec = syncCodec;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(holder -> defaultValue.get());
    }

    public static class Builder<T> {
        private final Function<IAttachmentHolder, T> defaultValue;
        private @Nullable MapCodec<T> codec;
        private @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

        private Builder(Function<IAttachmentHolder, T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(MapCodec<T> codec) {
            this.codec = codec;
            return this;
        }

        /** The client gets a copy of the data, written through the codec. */
        public Builder<T> sync(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.syncCodec = codec;
            return this;
        }

        /** NeoForge copies such data to a respawned player; players here respawn as the same object, so it stays anyway. */
        public Builder<T> copyOnDeath() {
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this.defaultValue, this.codec, this.syncCodec);
        }
    }
}
