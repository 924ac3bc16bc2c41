// Stand-in for Minecraft's TooltipDisplay: whether a stack's tooltip is hidden, wholly or per component.
package net.minecraft.world.item.component;

import java.util.Set;

import net.minecraft.core.component.DataComponentType;

public record TooltipDisplay(boolean hideTooltip, Set<DataComponentType<?>> hiddenComponents) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false, Set.of());

    public boolean shows(DataComponentType<?> type) {
        return !this.hideTooltip && !this.hiddenComponents.contains(type);
    }
}
