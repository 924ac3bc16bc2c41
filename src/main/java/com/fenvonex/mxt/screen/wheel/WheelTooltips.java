/*
 * Formats numbers and element affinities for wheel tooltips.
 */
package com.fenvonex.mxt.screen.wheel;

import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.TooltipText;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;

final class WheelTooltips {
    private WheelTooltips() {
    }

    /**
     * Non-finite values show "0"; whole numbers under 1E15 in magnitude print without decimals,
     * others with one, so 3.0 gives "3" and 2.34 gives "2.3".
     */
    static Component number(double value) {
        if (!Double.isFinite(value))
            return Component.literal("0");
        return Component.literal(value == Math.rint(value) && Math.abs(value) < 1E15
                ? Long.toString((long) value)
                : String.format(Locale.ROOT, "%.1f", value));
    }

    /**
     * Elements show their definition name or id, and tags show "#" plus the tag location, joined
     * into one component.
     */
    static Component elements(List<Either<Holder<Element>, TagKey<Element>>> affinity) {
        List<Component> parts = new ArrayList<>();
        for (Either<Holder<Element>, TagKey<Element>> entry : affinity)
            parts.add(entry.map(DefinitionText::nameOrId, tag -> Component.literal("#" + tag.location())));
        return TooltipText.join(parts);
    }
}
