/*
 * Paints one profiler row chart on a logical 240×32 canvas that is scaled to the bitmap. It first
 * paints the background, a left axis line and a baseline. It then draws one column per sample,
 * right-aligned so the newest sample sits at the right edge. An incomplete sample gets a short
 * purple mark at the top. A complete sample gets a bar whose height is its time relative to the
 * ceiling, coloured by its absolute duration.
 */
package com.fenvonex.mxt.screen.profiling;

import com.fenvonex.mxt.screen.aui.AuiStyles;
import com.fenvonex.saturn.profiling.ProfilerSource;
import com.fenvonex.saturn.profiling.ProfilerWindowSnapshot;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public final class ProfilerChart {
    private static final int HEIGHT = 32;

    private ProfilerChart() {
    }

    public static void draw(Graphics2D graphics, int bitmapWidth, int bitmapHeight, ProfilerWindowSnapshot.Producer producer, ProfilerSource source, double ceiling, AuiStyles.Palette palette) {
        // Maps logical units to bitmap pixels; a 480×64 bitmap doubles every coordinate.
        graphics.scale(bitmapWidth / 240d, bitmapHeight / 32d);
        var baseline = HEIGHT - 1;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        // `Src` replaces pixels, alpha included, so earlier content is wiped; the switch back to
        // `SrcOver` blends the later strokes normally.
        graphics.setComposite(AlphaComposite.Src);
        graphics.setColor(new Color(palette.surface(), true));
        graphics.fillRect(0, 0, 240, HEIGHT);
        graphics.setComposite(AlphaComposite.SrcOver);
        graphics.setColor(new Color(palette.muted(), true));
        graphics.fillRect(0, 0, 1, HEIGHT);
        graphics.fillRect(0, baseline, 240, 1);
        // Right-aligns the samples; 200 samples start at x = 40.
        var offset = 240 - producer.sampleCount();
        for (int tick = 0; tick < producer.sampleCount(); tick++) {
            if (!producer.complete(tick)) {
                graphics.setColor(new Color(palette.purple(), true));
                graphics.fillRect(offset + tick, 0, 1, 2);
                continue;
            }
            var nanos = producer.nanos(tick, source);
            // The ceiling is in milliseconds; 5 ms against a ceiling of 10 gives 0.5 × 31 = 15.5,
            // rounded up to 16 px, and no bar exceeds the 31 px baseline.
            var height = (int) Math.min(baseline, Math.ceil(nanos / (ceiling * 1_000_000.0) * baseline));
            // 50 ms and above is red, 10 ms up to 50 ms is gold, and less is green.
            graphics.setColor(new Color(nanos >= 50_000_000L ? palette.red() : nanos >= 10_000_000L ? palette.gold() : palette.green(), true));
            if (height > 0) graphics.fillRect(offset + tick, baseline - height, 1, height);
        }
    }
}
