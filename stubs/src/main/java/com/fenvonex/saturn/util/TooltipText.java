// Stand-in for the framework's TooltipText: numbers and lists as tooltip text.
package com.fenvonex.saturn.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TooltipText {
    private TooltipText() {
    }

    /** At most two decimals, no trailing zeros: 3 gives "3", 2.456 gives "2.46". */
    public static String number(double value) {
        if (!Double.isFinite(value)) return Double.isNaN(value) ? "NaN" : value > 0 ? "∞" : "-∞";
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The parts separated by ", ". */
    public static Component join(List<Component> parts) {
        MutableComponent joined = Component.empty();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) joined.append(", ");
            joined.append(parts.get(i));
        }
        return joined;
    }
}
