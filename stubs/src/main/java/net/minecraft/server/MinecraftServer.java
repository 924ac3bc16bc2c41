// Stand-in for Minecraft's MinecraftServer: one overworld, one operator player, a tick loop and a command line.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public class MinecraftServer {
    private final Path worldDirectory;
    private final Consumer<String> console;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PlayerList playerList = new PlayerList();
    private Thread serverThread;
    private volatile boolean running;
    private RegistryAccess registries;
    private Commands commands;
    private ServerLevel overworld;
    private int tickCount;

    public MinecraftServer(Path worldDirectory, Consumer<String> console) {
        this.worldDirectory = worldDirectory;
        this.console = console;
    }

    /** Loads the world's registries, builds the command tree, creates the overworld and logs the operator player in. */
    public void start(String playerName) {
        this.serverThread = Thread.currentThread();
        this.registries = RegistryDataLoader.load(this.worldDirectory, this.console);
        this.commands = new Commands(Commands.CommandSelection.DEDICATED, CommandBuildContext.simple(this.registries));
        this.overworld = new ServerLevel(this, Level.OVERWORLD);
        this.overworld.deserializeAttachments(this.registries, read(this.worldDirectory.resolve("data/neoforge_data_attachments.dat")));
        ServerPlayer player = new ServerPlayer(this, this.overworld, playerName);
        player.deserializeAttachments(this.registries, read(playerFile(player)).getCompound(AttachmentHolder.ATTACHMENTS_NBT_KEY).orElseGet(CompoundTag::new));
        this.playerList.placeNewPlayer(player);
        this.playerList.op(player);
        this.running = true;
    }

    /** Saves the players and the overworld's attachments, as the game does when it stops. */
    public void stop() {
        this.running = false;
        try {
            for (ServerPlayer player : this.playerList.getPlayers()) {
                CompoundTag tag = new CompoundTag();
                tag.putString("UUID", player.getUUID().toString());
                tag.put(AttachmentHolder.ATTACHMENTS_NBT_KEY, player.serializeAttachments(this.registries));
                write(tag, playerFile(player));
            }
            write(this.overworld.serializeAttachments(this.registries), this.worldDirectory.resolve("data/neoforge_data_attachments.dat"));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public Path playerFile(ServerPlayer player) {
        return this.worldDirectory.resolve("playerdata/" + player.getUUID() + ".dat");
    }

    private static CompoundTag read(Path file) {
        try {
            return Files.exists(file) ? NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()) : new CompoundTag();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static void write(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        NbtIo.writeCompressed(tag, file);
    }

    public void tickServer() {
        runAllTasks();
        this.tickCount++;
        this.overworld.tick();
    }

    public void runAllTasks() {
        for (Runnable task; (task = this.tasks.poll()) != null; ) task.run();
    }

    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else this.tasks.add(task);
    }

    public boolean isSameThread() {
        return Thread.currentThread() == this.serverThread;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void halt() {
        this.running = false;
    }

    public Path getWorldPath() {
        return this.worldDirectory;
    }

    public Consumer<String> console() {
        return this.console;
    }

    public int getTickCount() {
        return this.tickCount;
    }

    public RegistryAccess registryAccess() {
        return this.registries;
    }

    public Commands getCommands() {
        return this.commands;
    }

    public ServerLevel overworld() {
        return this.overworld;
    }

    public PlayerList getPlayerList() {
        return this.playerList;
    }
}
