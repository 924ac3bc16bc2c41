/*
 * Builds tooltip lines for a profiler source: its translated name, falling back to the source id,
 * followed by an optional gray hint line.
 */
package com.fenvonex.mxt.screen.profiling;

import com.fenvonex.saturn.profiling.ProfilerSource;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class ProfilerSourceTips {
    private ProfilerSourceTips() {
    }

    public static List<Component> lines(ProfilerSource source) {
        List<Component> lines = new ArrayList<>(2);
        lines.add(Component.translatableWithFallback(source.translationKey(), source.id()));
        // The empty fallback makes a missing hint translation blank, so the check below skips it.
        Component tip = Component.translatableWithFallback(source.tooltipKey(), "");
        if (!tip.getString().isBlank())
            lines.add(tip.copy().withStyle(ChatFormatting.GRAY));
        return lines;
    }
}
