package com.fenvonex.mxt;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Boots the stand-in host as the README's start does, on a fresh world folder, and runs commands as its player. */
final class Host {
    final List<String> output = new ArrayList<>();
    final MinecraftServer server;

    Host() {
        try {
            this.server = Main.boot(Files.createTempDirectory("world"), this.output::add);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    ServerPlayer player() {
        return this.server.getPlayerList().getPlayers().getFirst();
    }

    /** Runs one command line and returns what the player was sent. */
    List<String> run(String command) {
        this.output.clear();
        this.server.getCommands().performPrefixedCommand(player().createCommandSourceStack(), command);
        return List.copyOf(this.output);
    }
}
