// Stand-in for NeoForge's ServerLifecycleHooks: the running server, set while it runs.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

public final class ServerLifecycleHooks {
    /** Set by MinecraftServer as it starts and cleared once it has stopped. */
    public static @Nullable MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static @Nullable MinecraftServer getCurrentServer() {
        return currentServer;
    }
}
