// Stand-in for the framework's WheelContent: the wheel entries of each entry kind, for a player (client side).
package com.fenvonex.saturn.screen.wheel.content;

import com.fenvonex.saturn.api.wheel.WheelEntryKind;
import com.fenvonex.saturn.api.wheel.WheelMenuEntry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.entity.player.Player;

public final class WheelContent {
    private static final Map<WheelEntryKind, Function<Player, List<WheelMenuEntry>>> CONTENT = new LinkedHashMap<>();

    private WheelContent() {
    }

    public static void register(WheelEntryKind kind, Function<Player, List<WheelMenuEntry>> entries) {
        CONTENT.put(kind, entries);
    }

    public static Map<WheelEntryKind, Function<Player, List<WheelMenuEntry>>> all() {
        return CONTENT;
    }
}
