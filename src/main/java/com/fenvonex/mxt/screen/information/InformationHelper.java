package com.fenvonex.mxt.screen.information;

import com.fenvonex.saturn.util.DefinitionText;

import java.util.Collection;

import net.minecraft.core.Holder;
import net.minecraft.util.Mth;

/**
 * Stateless formatting helpers for information contributors.
 */
public final class InformationHelper {
    /**
     * Subtracted once in every layout, so the two widths plus this gap add up to the usable width.
     */
    private static final int COLUMN_GAP = 8;

    private InformationHelper() {}

    /**
     * Adds a line listing the display names of {@code values}; nothing is added
     * when there are none.
     */
    public static void lineWithDefinitions(InformationCollector collector, String key, Collection<? extends Holder<?>> values) {
        if (!values.isEmpty()) collector.add(key, joinDefinitions(values));
    }

    /**
     * Joins the display names (or ids, where no name is defined) with commas;
     * {@code -} when empty.
     */
    public static String joinDefinitions(Collection<? extends Holder<?>> values) {
        return values.stream()
                .map(holder -> DefinitionText.nameOrId(holder).getString())
                .reduce((first, next) -> first + ", " + next)
                .orElse("-");
    }

    public record Columns(int nameWidth, int valueWidth) {}

    /**
     * Column widths for the two-column layout. The name column gets at least a
     * quarter of the width, or whatever the widest value leaves free, but never
     * more than the widest name needs; the value column takes the rest.
     *
     * @param availableWidth the panel's total text width
     * @param widestNameWidth rendered width of the widest visible label
     * @param widestValueWidth rendered width of the widest visible value
     */
    public static Columns columns(int availableWidth, int widestNameWidth, int widestValueWidth) {
        // Floors the width at 1 so that zero or negative widths still give a usable layout.
        int width = Math.max(1, availableWidth);
        int wanted = Mth.clamp(width, 0, widestValueWidth);
        // Example at width 200: a value of 150 leaves 42, so the name gets the quarter, 50. A
        // value of 60 leaves 132 for the name.
        int roomForName = Math.max(width / 4, width - wanted - COLUMN_GAP);
        // With a widest name of 80 and a widest value of 60 at width 200, the name gets 80 and the
        // value gets 200 - 80 - 8 = 112.
        int name = Mth.clamp(roomForName, 0, widestNameWidth);
        // The value column never drops below 1, even when the name and gap use up the whole width.
        return new Columns(name, Math.max(1, width - name - COLUMN_GAP));
    }
}
