/*
 * Boots a server for tests on a new temporary world folder, optionally seeded with files, and
 * sends every message to the player into output. It exposes the first player and runs command
 * lines as that player, returning what they were sent. restart stops the server and boots another
 * on the same folder, so tests can check what survives a save.
 */
package com.fenvonex.mxt;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Boots the stand-in host as the README's start does, on a fresh world folder, and runs commands as its player. */
public final class Host {
    /**
     * Collects every line sent, across ticks as well as commands; run clears it first, and tests
     * may also clear and read it themselves.
     */
    public final List<String> output = new ArrayList<>();
    public final MinecraftServer server;
    /**
     * Kept so that restart can boot again on the same saved folder.
     */
    private final Path world;

    /** The world folder gets the given files first: pairs of a path inside it and the file's text. */
    public Host(String... files) {
        this(world(files));
    }

    private Host(Path world) {
        this.world = world;
        this.server = Main.boot(world, this.output::add);
    }

    private static Path world(String... files) {
        try {
            Path world = Files.createTempDirectory("world");
            // Arguments alternate between a path and its text: ("a/b.json", "{}") writes
            // world/a/b.json with the text {}.
            for (int i = 0; i < files.length; i += 2) {
                Path file = world.resolve(files[i]);
                // Datapack paths are nested, so the parent folders are created before writing.
                Files.createDirectories(file.getParent());
                Files.writeString(file, files[i + 1]);
            }
            return world;
        } catch (IOException exception) {
            // Wrapped unchecked so that the public constructor declares no IOException.
            throw new UncheckedIOException(exception);
        }
    }

    /** Stops the server, which saves the world, and starts a new one on the same world folder. */
    public Host restart() {
        this.server.stop();
        // The returned Host has its own server and an empty output list; the old Host's server is
        // stopped.
        return new Host(this.world);
    }

    public ServerPlayer player() {
        // List.getFirst throws NoSuchElementException when no player is present.
        return this.server.getPlayerList().getPlayers().getFirst();
    }

    /** Runs one command line and returns what the player was sent. */
    public List<String> run(String command) {
        this.output.clear();
        this.server.getCommands().performPrefixedCommand(player().createCommandSourceStack(), command);
        // A copy is returned, so the next run clearing output does not change earlier results.
        return List.copyOf(this.output);
    }
}
