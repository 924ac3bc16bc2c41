// Stand-in for the framework's AbilityWheelTooltips: extra tooltip lines for abilities on the wheel, added by each registered part.
package com.fenvonex.saturn.screen.wheel.content;

import com.fenvonex.saturn.data.ability.Ability;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public final class AbilityWheelTooltips {
    private static final Map<Identifier, Part> PARTS = new LinkedHashMap<>();

    private AbilityWheelTooltips() {
    }

    @FunctionalInterface
    public interface Part {
        void append(Player player, Holder<Ability> ability, @Nullable ItemStack carrier, List<Component> lines);
    }

    public static void register(Identifier id, Part part) {
        PARTS.put(id, part);
    }

    /** The lines of every part, in the order they were registered. */
    public static List<Component> lines(Player player, Holder<Ability> ability, @Nullable ItemStack carrier) {
        List<Component> lines = new ArrayList<>();
        PARTS.values().forEach(part -> part.append(player, ability, carrier, lines));
        return lines;
    }
}
