/*
 * Builds an aura's display data from its holder: name, optional icon, particle colour and resolved
 * description lines. tooltip then turns this data into tooltip lines.
 */
package com.fenvonex.mxt.screen;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.saturn.data.IconReference;
import com.fenvonex.saturn.util.DefinitionText;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

public record AuraDisplay(
        Component name,
        Optional<IconReference> icon,
        int color,
        List<Component> description
) {
    public static AuraDisplay of(Holder<Aura> aura) {
        return new AuraDisplay(DefinitionText.nameOrId(aura), aura.value().resource().value().icon(),
                aura.value().resource().value().particleColor(),
                DefinitionText.resolved(DefinitionText.description(aura)).stream()
                        .map(line -> (Component) line)
                        .toList());
    }

    /**
     * Lines come in this order: name, the caller's amount line, then the description. Each call
     * returns a new mutable list.
     */
    public List<Component> tooltip(Component amount) {
        List<Component> lines = new ArrayList<>();
        lines.add(this.name);
        lines.add(amount);
        lines.addAll(this.description);
        return lines;
    }
}
