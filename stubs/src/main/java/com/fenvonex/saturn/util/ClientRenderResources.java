// Stand-in for the framework's ClientRenderResources: render resources tied to the client's world, closed when it unloads.
package com.fenvonex.saturn.util;

import java.util.function.Supplier;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

public final class ClientRenderResources {
    private static final CloseableResources WORLD = new CloseableResources();

    static {
        NeoForge.EVENT_BUS.addListener(LevelEvent.Unload.class, event -> {
            if (event.getLevel().isClientSide()) WORLD.close();
        });
    }

    private ClientRenderResources() {
    }

    public static <T extends AutoCloseable> CloseableResources.Slot<T> world(Supplier<T> factory) {
        return WORLD.slot(factory);
    }
}
