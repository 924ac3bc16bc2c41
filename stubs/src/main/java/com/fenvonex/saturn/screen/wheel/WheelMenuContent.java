// Stand-in for the framework's WheelMenuContent: the entries a wheel source shows, for a player (client side). A source without
// its own content shows the entries of every kind it offers.
package com.fenvonex.saturn.screen.wheel;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.api.wheel.WheelSource;
import com.fenvonex.saturn.screen.wheel.content.WheelContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

public final class WheelMenuContent {
    private static final Map<Identifier, BiFunction<@Nullable Player, WheelSource, List<WheelMenuEntry>>> CONTENT = new ConcurrentHashMap<>();

    private WheelMenuContent() {
    }

    public static void register(WheelSource source, BiFunction<@Nullable Player, WheelSource, List<WheelMenuEntry>> entries) {
        CONTENT.put(source.id(), entries);
    }

    public static List<WheelMenuEntry> entries(@Nullable Player player, WheelSource source) {
        var own = CONTENT.get(source.id());
        if (own != null) return own.apply(player, source);
        List<WheelMenuEntry> entries = new ArrayList<>();
        if (player != null) WheelContent.all().forEach((kind, content) -> content.apply(player).stream()
                .filter(entry -> source.offers(player, kind, entry.id())).forEach(entries::add));
        return entries;
    }
}
