// Stand-in for the framework's ResourceBar: how a resource is shown as a bar: the context giving its values, an optional fixed
// maximum, where it is anchored, its order there and how its value is printed.
package com.fenvonex.saturn.data.resource;

import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.util.StringRepresentable;

/**
 * Only the context, looked up by registered name, is required; anchor defaults to hotbar, order to
 * 0, value display to none; maximum may be omitted.
 */
public record ResourceBar(ResourceBarContext context, Optional<Double> maximum, Anchor anchor, int order, ValueDisplay valueDisplay) {
    public static final Codec<ResourceBar> CODEC = RecordCodecBuilder.create(i -> i.group(
            SaturnRegistries.byName(SaturnRegistries.RESOURCE_BAR_CONTEXT).fieldOf("context").forGetter(ResourceBar::context),
            Codec.DOUBLE.optionalFieldOf("maximum").forGetter(ResourceBar::maximum),
            Anchor.CODEC.optionalFieldOf("anchor", Anchor.HOTBAR).forGetter(ResourceBar::anchor),
            Codec.INT.optionalFieldOf("order", 0).forGetter(ResourceBar::order),
            ValueDisplay.CODEC.optionalFieldOf("value_display", ValueDisplay.NONE).forGetter(ResourceBar::valueDisplay)
    ).apply(i, ResourceBar::new));

    public enum Anchor implements StringRepresentable {
        HOTBAR, TOP_LEFT, TOP_RIGHT;

        public static final Codec<Anchor> CODEC = StringRepresentable.fromEnum(Anchor::values);

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum ValueDisplay implements StringRepresentable {
        NONE, CURRENT, PERCENT;

        public static final Codec<ValueDisplay> CODEC = StringRepresentable.fromEnum(ValueDisplay::values);

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
