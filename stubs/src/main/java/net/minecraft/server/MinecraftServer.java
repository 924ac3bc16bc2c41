// Stand-in for Minecraft's MinecraftServer: one overworld, one operator player, a tick loop and a command line;
// it fires NeoForge's server lifecycle, login/logout and tick events where the game does.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jspecify.annotations.Nullable;

public class MinecraftServer {
    /** The overworld's blocks, chunk attachments and entities. */
    private static final String LEVEL_FILE = "data/level.dat";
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

    /** Loads the world's registries, builds the command tree, loads the overworld and logs the operator player in. */
    public void start(String playerName) {
        this.serverThread = Thread.currentThread();
        ServerLifecycleHooks.currentServer = this;
        this.registries = RegistryDataLoader.load(this.worldDirectory, this.console);
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(this.registries, false, false));
        ConfigTracker.loadConfigs(ModConfig.Type.SERVER, this.worldDirectory.resolve("serverconfig"));
        // ServerStartingEvent and ServerStartedEvent, which NeoForge also posts during startup,
        // are never posted here.
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        this.commands = new Commands(Commands.CommandSelection.DEDICATED, CommandBuildContext.simple(this.registries));
        this.overworld = new ServerLevel(this, Level.OVERWORLD);
        this.overworld.deserializeAttachments(this.registries, read(this.worldDirectory.resolve("data/neoforge_data_attachments.dat")));
        // The whole overworld comes from this one file, while the game keeps its world in region
        // files.
        this.overworld.load(read(this.worldDirectory.resolve(LEVEL_FILE)));
        ServerPlayer player = new ServerPlayer(this, this.overworld, playerName);
        player.setPos(0.5, 64, 0.5);
        CompoundTag saved = read(playerFile(player));
        if (saved.size() > 0) player.load(TagValueInput.create(ProblemReporter.DISCARDING, this.registries, saved));
        this.playerList.op(player);
        this.playerList.placeNewPlayer(player);
        this.running = true;
        Minecraft.getInstance().login(this, player);
        this.overworld.getChunkSource().move(player);
    }

    /** Logs the players out and saves them, then saves and closes the overworld, as the game does when it stops. */
    public void stop() {
        // No ServerStoppingEvent is posted before saving, unlike NeoForge; only ServerStoppedEvent
        // follows at the end.
        this.running = false;
        Minecraft.getInstance().disconnect();
        try {
            for (ServerPlayer player : List.copyOf(this.playerList.getPlayers())) {
                this.playerList.remove(player);
                TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, this.registries);
                player.saveWithoutId(output);
                write(output.buildResult(), playerFile(player));
            }
            this.overworld.close();
            write(this.overworld.save(), this.worldDirectory.resolve(LEVEL_FILE));
            write(this.overworld.serializeAttachments(this.registries), this.worldDirectory.resolve("data/neoforge_data_attachments.dat"));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ServerLifecycleHooks.currentServer = null;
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
        // Only the Post tick event fires; NeoForge also posts ServerTickEvent.Pre before each
        // tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        Minecraft.getInstance().tick();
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

    public Consumer<String> console() {
        return this.console;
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

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(this.overworld);
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> dimension) {
        // Only the overworld exists, so every other dimension, including the nether and the end
        // that the game always has, gives null.
        return dimension == this.overworld.dimension() ? this.overworld : null;
    }

    public boolean isDedicatedServer() {
        return true;
    }

    /** Opened to LAN; a dedicated server never is. */
    public boolean isPublished() {
        return false;
    }

    public PlayerList getPlayerList() {
        return this.playerList;
    }
}
