// Stand-in for ApricityUI's Color parser: CSS colours (#rgb, #rrggbb, #rrggbbaa, rgb(), rgba(), a few names) to ARGB.
package com.sighs.apricityui.parser;

import java.util.Locale;

public final class Color {
    private Color() {
    }

    public static int parse(String text) {
        String value = text.strip().toLowerCase(Locale.ROOT);
        if (value.startsWith("#")) {
            String hex = value.substring(1);
            if (hex.length() == 3) hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            long rgba = Long.parseLong(hex.length() == 6 ? hex + "ff" : hex, 16);
            return (int) (rgba >>> 8) | (int) (rgba & 0xff) << 24;
        }
        if (value.startsWith("rgb")) {
            String[] parts = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')')).split("[\\s,/]+");
            int alpha = parts.length > 3 ? (int) Math.round(Double.parseDouble(parts[3]) * 255) : 255;
            return alpha << 24 | Integer.parseInt(parts[0]) << 16 | Integer.parseInt(parts[1]) << 8 | Integer.parseInt(parts[2]);
        }
        return switch (value) {
            case "transparent" -> 0;
            case "white" -> 0xFFFFFFFF;
            // Black, as CSS falls back to for a colour it cannot read.
            default -> 0xFF000000;
        };
    }
}
