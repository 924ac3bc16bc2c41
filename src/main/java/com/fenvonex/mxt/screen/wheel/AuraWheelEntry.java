/*
 * Presents one aura registry entry as an entry of the wheel menu. Its name comes from
 * DefinitionText.nameOrId, and its tooltip is built from lines that appear only where the aura's
 * data has them.
 */
package com.fenvonex.mxt.screen.wheel;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

/** One aura on the aura wheel: its name, and a tooltip of its description, element and burst amount. */
public record AuraWheelEntry(Identifier id, Holder.Reference<Aura> aura) implements WheelMenuEntry {
    @Override
    public Component name() {
        return DefinitionText.nameOrId(this.aura);
    }

    @Override
    public List<Component> tooltip(Player player) {
        List<Component> lines = new ArrayList<>();
        // The description line is added only when DefinitionText.resolved yields text for it.
        DefinitionText.resolved(DefinitionText.description(this.aura)).ifPresent(lines::add);
        // The single aura type is wrapped as Either.left in a one-element list, because
        // WheelTooltips.elements takes a list.
        this.aura.value().auraType().ifPresent(type -> lines.add(Component.translatable("wheel.mxt.tooltip.element",
                WheelTooltips.elements(List.of(Either.left(type))))));
        // Only a constant amount is known before the burst; others depend on the one who bursts.
        if (this.aura.value().burstAmount() instanceof Constant(double amount))
            lines.add(Component.translatable("wheel.mxt.tooltip.burst_amount", WheelTooltips.number(amount)));
        // Lines come out as description, element and burst amount, each optional; a Constant of 12
        // adds a burst line formatted by WheelTooltips.number(12.0), and an aura with none of the
        // three gets an empty list.
        return lines;
    }

    /** Nothing in the mod sends a burst yet, so picking an aura only closes the wheel. */
    @Override
    public void select() {
    }
}
