// Stand-in for Minecraft's TextureSlots: a model's texture slots, resolved over its parent chain.
package net.minecraft.client.resources.model.sprite;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.resources.model.ResolvedModel;

import org.jspecify.annotations.Nullable;

public record TextureSlots(Map<String, Material> materials) {
    public @Nullable Material getMaterial(String slot) {
        return this.materials.get(slot);
    }

    /** The slots one model file declares. */
    public record Data(Map<String, Material> values) {
        public static final class Builder {
            private final Map<String, Material> values = new LinkedHashMap<>();

            public Builder addTexture(String slot, Material material) {
                this.values.put(slot, material);
                return this;
            }

            public Data build() {
                return new Data(Map.copyOf(this.values));
            }
        }
    }

    /** Earlier data wins over later data for the same slot. */
    public static final class Resolver {
        private final Deque<Data> entries = new ArrayDeque<>();

        public Resolver addFirst(Data data) {
            this.entries.addFirst(data);
            return this;
        }

        public Resolver addLast(Data data) {
            this.entries.addLast(data);
            return this;
        }

        /**
         * The model is ignored and slots hold only materials, so "#slot" references between slots
         * are never followed, unlike Minecraft's resolver, which follows them to their materials.
         */
        public TextureSlots resolve(ResolvedModel model) {
            Map<String, Material> materials = new LinkedHashMap<>();
            for (Data data : this.entries) data.values().forEach(materials::putIfAbsent);
            return new TextureSlots(Map.copyOf(materials));
        }
    }
}
