// Stand-in for Minecraft's client: one instance that plays, in the host's JVM, as the server's player; no GPU.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public final Gui gui = new Gui(new ChatComponent(line -> this.output.accept("[CHAT] " + line)));
    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final File gameDirectory = new File(".");
    private final Window window = new Window(1708, 960, 2);
    private final RenderTarget mainRenderTarget = new MainTarget(1708, 960);
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public @Nullable Screen screen;
    private @Nullable ClientPacketListener connection;
    // Where the client's chat and opened screens are printed: the joined server's console.
    private Consumer<String> output = System.out::println;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Joins the server as its player: a client level of the same dimension, a local player of the same id. */
    public void login(MinecraftServer server, ServerPlayer serverPlayer) {
        this.output = server.console();
        this.connection = new ClientPacketListener(server.registryAccess());
        this.level = new ClientLevel(this.connection, serverPlayer.level().dimension());
        this.player = new LocalPlayer(this.level, serverPlayer.getGameProfile(), serverPlayer.permissions(), serverPlayer.gameMode());
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    public void disconnect() {
        setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        if (this.level != null) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(this.level));
        this.player = null;
        this.level = null;
        this.connection = null;
    }

    public void tick() {
        if (this.screen != null) this.screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        if (old != null) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        this.screen = screen;
        if (screen == null) return;
        this.output.accept("[SCREEN] " + screen.getClass().getName());
        screen.init(this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight());
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
    }

    public @Nullable ClientPacketListener getConnection() {
        return this.connection;
    }

    // The host is a dedicated server, so there is no integrated one.
    public @Nullable MinecraftServer getSingleplayerServer() {
        return null;
    }

    // Only a singleplayer game pauses.
    public boolean isPaused() {
        return false;
    }

    public Window getWindow() {
        return this.window;
    }

    public RenderTarget getMainRenderTarget() {
        return this.mainRenderTarget;
    }
}
