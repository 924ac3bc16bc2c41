// Stand-in for NeoForge's AttachmentType: data attached to entities, levels and chunks, made on first use and saved with them when it has a codec.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;
import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

public final class AttachmentType<T> {
    final Function<IAttachmentHolder, T> defaultValue;
    final @Nullable MapCodec<T> codec;

    private AttachmentType(Function<IAttachmentHolder, T> defaultValue, @Nullable MapCodec<T> codec) {
        this.defaultValue = defaultValue;
        this.codec = codec;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(holder -> defaultValue.get());
    }

    public static class Builder<T> {
        private final Function<IAttachmentHolder, T> defaultValue;
        private @Nullable MapCodec<T> codec;

        private Builder(Function<IAttachmentHolder, T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(MapCodec<T> codec) {
            this.codec = codec;
            return this;
        }

        /** NeoForge copies such data to a respawned player; players here respawn as the same object, so it stays anyway. */
        public Builder<T> copyOnDeath() {
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this.defaultValue, this.codec);
        }
    }
}
