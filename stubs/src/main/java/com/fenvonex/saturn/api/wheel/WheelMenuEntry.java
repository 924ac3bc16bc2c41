// Stand-in for the framework's WheelMenuEntry: one choice on a wheel menu.
package com.fenvonex.saturn.api.wheel;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public interface WheelMenuEntry {
    Identifier id();

    Component name();

    /** Runs when the player picks it (client side). */
    void select();
}
