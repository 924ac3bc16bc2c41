/*
 * Presents one contract order, known only by its id, as an entry of the wheel menu. Its name and
 * tooltip are translation keys built from that id, and selecting it runs nothing on this side.
 */
package com.fenvonex.mxt.screen.wheel;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.util.DefinitionText;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

/** One order of the bell's beast on the contract wheel, named "behavior.<namespace>.<path>". */
public record ContractWheelEntry(Identifier id) implements WheelMenuEntry {
    @Override
    public Component name() {
        return Component.translatable(key());
    }

    /** The order's description, "behavior.<namespace>.<path>.description", where the language has one. */
    @Override
    public List<Component> tooltip(Player player) {
        // Returns a one-line tooltip when the description key resolves and an empty list
        // otherwise; the explicit type argument lets orElse supply the empty list.
        return DefinitionText.resolved(key() + ".description").<List<Component>>map(List::of).orElse(List.of());
    }

    /** The wheel hands the pick to the server, which accepts it only where MxtWheelSources.CONTRACT offers it. */
    @Override
    public void select() {
    }

    private String key() {
        // For example, the id test:guard gives the key "behavior.test.guard".
        return "behavior." + this.id.getNamespace() + "." + this.id.getPath();
    }
}
