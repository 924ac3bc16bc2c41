// Stand-in for the game's dedicated server start: loads the mod, starts the world given as the first argument
// (default "world") with one operator player, ticks 20 times a second (the client drawing a frame after each) and runs each
// line of standard input as that player, save the lines starting "client ", which are the client's mouse and keyboard.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.fml.ModLoader;

public final class Main {
    public static final String PLAYER_NAME = "Dev";

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        // The world folder is just the first argument; the game's Main parses options, reads
        // server.properties and checks the EULA instead.
        MinecraftServer server = boot(Path.of(args.length > 0 ? args[0] : "world"), System.out::println);
        System.out.println("Server started; type commands as " + PLAYER_NAME + ", 'stop' to end.");
        Thread input = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.endsWith("\t")) {
                        complete(server, line.substring(0, line.length() - 1).stripLeading());
                        continue;
                    }
                    String command = line.strip();
                    if (command.equals("stop") || command.equals("/stop")) break;
                    // Console lines run as the first logged-in player, where the game's console
                    // runs them as the server itself.
                    if (command.startsWith("client ")) server.execute(() -> client(command.substring("client ".length()).strip().split(" +")));
                    else if (!command.isEmpty()) server.execute(() -> server.getCommands().performPrefixedCommand(server.getPlayerList().getPlayers().getFirst().createCommandSourceStack(), command));
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
            server.halt();
        }, "Server console");
        input.setDaemon(true);
        input.start();
        long next = System.nanoTime();
        while (server.isRunning()) {
            server.tickServer();
            // The client draws a frame after each tick; the recording renderer keeps what it submits.
            Minecraft.getInstance().renderFrame();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            // A late tick is made up by running the next ones without sleeping, however far
            // behind; the game instead drops ticks once it falls well behind.
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
        server.runAllTasks();
        System.out.println("Stopping server");
        server.stop();
    }

    /** Prints the completions of a line, one a line, as the game's console offers them on Tab. */
    private static void complete(MinecraftServer server, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        server.execute(() -> {
            CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
            dispatcher.getCompletionSuggestions(dispatcher.parse(command, server.getPlayerList().getPlayers().getFirst().createCommandSourceStack()))
                    .join().getList().forEach(suggestion -> System.out.println(suggestion.getText()));
        });
    }

    /** A line of the client's input, the game's mouse and keyboard: mouse|click <x> <y> in GUI coordinates, key <GLFW code|key mapping name>. */
    private static void client(String[] input) {
        Minecraft minecraft = Minecraft.getInstance();
        try {
            switch (input[0]) {
                case "mouse" -> minecraft.mouseHandler.onMove(Double.parseDouble(input[1]), Double.parseDouble(input[2]));
                case "click" -> minecraft.mouseHandler.click(Double.parseDouble(input[1]), Double.parseDouble(input[2]));
                case "key" -> {
                    if (input[1].chars().allMatch(Character::isDigit)) minecraft.keyboardHandler.keyPress(Integer.parseInt(input[1]));
                    else if (!KeyMapping.click(input[1])) System.out.println("No key mapping " + input[1]);
                }
                default -> throw new IllegalArgumentException(input[0]);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
            System.out.println("Unknown client input; use client mouse|click <x> <y> or client key <code|name>");
        }
    }

    /** Loads the mod (once per JVM) and starts a server on the world folder; tests start here too. */
    public static MinecraftServer boot(Path world, Consumer<String> console) {
        ModLoader.load();
        MinecraftServer server = new MinecraftServer(world, console);
        server.start(PLAYER_NAME);
        return server;
    }
}
