package com.fenvonex.mxt.screen.aui;

import com.sighs.apricityui.init.Element;
import com.sighs.apricityui.parser.Color;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the active theme through the element's computed style and derives the
 * reusable contrast rules for every ApricityUI page.
 */
public final class AuiStyles {
    public static final String INK = "--ink";
    public static final String INK_DARK = "--ink-dark";
    public static final String INK_MUTED = "--ink-muted";
    public static final String CANVAS = "--canvas";
    public static final String SURFACE = "--surface";
    public static final String SURFACE_SOFT = "--surface-soft";
    public static final String EDGE = "--edge";
    public static final String GREEN = "--green";
    public static final String GOLD = "--gold";
    public static final String RED = "--red";
    public static final String PURPLE = "--purple";
    private static final int MIN_BRIGHTNESS = 160;

    /**
     * Walks from the element up through its ancestors and returns the first non-blank value; blank
     * values count as unset. Returns null when no ancestor defines the property.
     */
    @Nullable
    private static String property(Element element, String name) {
        Element current = element;
        while (current != null) {
            String value = current.getComputedStyle().getCustomProperty(name);
            if (value != null && !value.isBlank())
                return value;
            current = current.parentElement;
        }
        return null;
    }

    /**
     * Falls back to the element's computed text colour when no ancestor defines the property.
     */
    public static int color(Element element, String name) {
        String value = property(element, name);
        return Color.parse(value == null ? element.getComputedStyle().color : value);
    }

    public static Palette palette(Element element) {
        return new Palette(
                color(element, INK), color(element, INK_MUTED), color(element, SURFACE), color(element, SURFACE_SOFT),
                color(element, EDGE), color(element, GREEN), color(element, GOLD), color(element, RED), color(element, PURPLE)
        );
    }

    public record Palette(int ink, int muted, int surface, int surfaceSoft, int edge,
                          int green, int gold, int red, int purple) {
    }

    /**
     * Paper themes place colored text directly on parchment. Colors whose
     * brightest channel exceeds 92 are scaled down to that level, preserving
     * hue and channel proportions.
     */
    public static int readableOnPaper(int rgb) {
        // Alpha is dropped. For example, 0xFFD700 has brightest channel 255, so the scale is
        // 92/255 and the result is (92, 78, 0).
        int red = (rgb >> 16) & 0xff;
        int green = (rgb >> 8) & 0xff;
        int blue = rgb & 0xff;
        int brightest = Math.max(red, Math.max(green, blue));
        if (brightest <= 92) return rgb & 0xffffff;
        double scale = 92.0 / brightest;
        return ((int) Math.round(red * scale) << 16)
                | ((int) Math.round(green * scale) << 8)
                | (int) Math.round(blue * scale);
    }

    /**
     * Repairs an accent used as text in the current theme. Paper themes get a
     * darker contrast twin; dark themes are lifted only when necessary.
     */
    public static String textColor(int rgb) {
        int readable = AuiTheme.current().dark() ? readableOnDark(rgb) : readableOnPaper(rgb);
        return hex(readable);
    }

    /**
     * Repairs a text accent against the element's {@code --surface-deep}
     * background when one is set, falling back to the theme rule otherwise.
     */
    public static String textColor(Element element, int rgb) {
        String deep = property(element, "--surface-deep");
        if (deep == null) return textColor(rgb);
        int background = Color.parse(deep);
        // Over a light background (luminance above 0.5), the accent is darkened by the paper rule
        // first. The final pass below then enforces the contrast minimum either way.
        int candidate = luminance(background) > 0.5 ? readableOnPaper(rgb) : rgb;
        return hex(readableOnBackground(candidate, background));
    }

    /** Scales the inner bar width (width minus 4px) by the clamped fraction; non-finite fractions give 0. */
    public static int progressWidth(int width, double fraction) {
        // NaN or infinite fractions give 0. A width below 4 counts as 4, so the inner width is
        // never negative. For example, width 105 at fraction 0.5 gives round(101 × 0.5) = 51.
        if (!Double.isFinite(fraction)) return 0;
        int clamped = Math.max(4, width);
        return (int) Math.round((clamped - 4) * Math.clamp(fraction, 0D, 1D));
    }

    /**
     * Dark themes always measure contrast against this fixed background, not against any element's
     * --surface-deep.
     */
    private static final int SURFACE_DEEP = 0x293943;

    /** Lifts accents whose maximum channel is below 160 while preserving hue. */
    public static int readableOnDark(int rgb) {
        int red = (rgb >> 16) & 0xff;
        int green = (rgb >> 8) & 0xff;
        int blue = rgb & 0xff;
        int brightest = Math.max(red, Math.max(green, blue));
        if (brightest >= MIN_BRIGHTNESS) return readableOnBackground(rgb, SURFACE_DEEP);
        // Moves every channel toward 255 by the same proportion, so the brightest channel lands
        // exactly on 160. Brightest is below 160 here, so the divisor is never zero. For example,
        // (40, 80, 20) becomes (138, 160, 127).
        double lift = (MIN_BRIGHTNESS - brightest) / (255.0 - brightest);
        int lifted = (lift(red, lift) << 16) | (lift(green, lift) << 8) | lift(blue, lift);
        return readableOnBackground(lifted, SURFACE_DEEP);
    }

    /**
     * Derives the nearest readable relative of {@code rgb}. Every channel moves by
     * the same proportion toward white or black. The target is chosen by contrast
     * against the background rather than by source brightness.
     */
    public static int readableOnBackground(int rgb, int background) {
        rgb &= 0xffffff;
        double backgroundLuminance = luminance(background);
        // Colours already at 4.5:1 or better are returned unchanged.
        if (contrast(luminance(rgb), backgroundLuminance) >= 4.5) return rgb;
        // Pure white or pure black, whichever contrasts more. The better of the two always reaches
        // about 4.58:1, so the initial best already meets the threshold.
        int target = contrast(1, backgroundLuminance) >= contrast(0, backgroundLuminance) ? 255 : 0;
        double low = 0;
        double high = 1;
        int best = target * 0x010101;
        // Bisection over the mix amount. Each passing candidate lowers high, so best ends as the
        // least-shifted passing colour found in 16 halvings.
        for (int i = 0; i < 16; i++) {
            double mix = (low + high) / 2;
            int candidate = blend(rgb, target, mix);
            if (contrast(luminance(candidate), backgroundLuminance) >= 4.5) {
                high = mix;
                best = candidate;
            } else {
                low = mix;
            }
        }
        return best;
    }

    private static int blend(int rgb, int target, double amount) {
        int red = (int) Math.round(((rgb >> 16) & 0xff) * (1 - amount) + target * amount);
        int green = (int) Math.round(((rgb >> 8) & 0xff) * (1 - amount) + target * amount);
        int blue = (int) Math.round((rgb & 0xff) * (1 - amount) + target * amount);
        return (red << 16) | (green << 8) | blue;
    }

    private static double contrast(double first, double second) {
        return (Math.max(first, second) + 0.05) / (Math.min(first, second) + 0.05);
    }

    private static double luminance(int rgb) {
        // Relative luminance: linearized red, green and blue weighted 0.2126, 0.7152 and 0.0722.
        return channel((rgb >> 16) & 0xff) * 0.2126 + channel((rgb >> 8) & 0xff) * 0.7152
                + channel(rgb & 0xff) * 0.0722;
    }

    /**
     * Standard sRGB linearization: linear below 0.04045, power curve above.
     */
    private static double channel(int value) {
        double channel = value / 255.0;
        return channel <= 0.04045 ? channel / 12.92 : Math.pow((channel + 0.055) / 1.055, 2.4);
    }

    private static int lift(int channel, double amount) {
        return (int) Math.round(channel + (255 - channel) * amount);
    }

    /**
     * Always six uppercase digits with alpha masked off. Locale.ROOT keeps the output independent
     * of the user's locale.
     */
    public static String hex(int rgb) {
        return String.format(Locale.ROOT, "#%06X", rgb & 0xffffff);
    }

    /** Draws only the transparent background, with no dimming layer. */
    public static void extract(Screen screen, GuiGraphicsExtractor graphics) {
        screen.extractTransparentBackground(graphics);
    }
}
