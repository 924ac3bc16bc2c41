// Stand-in for the framework's WheelMenuEntry: one choice on a wheel menu.
package com.fenvonex.saturn.api.wheel;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public interface WheelMenuEntry {
    Identifier id();

    Component name();

    /** The hover lines under the name. */
    default List<Component> tooltip(Player player) {
        return List.of();
    }

    /** Runs when the player picks it (client side). */
    void select();
}
