// Stand-in for Minecraft's client: one instance that plays, in the host's JVM, as the server's player; no GPU.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.client.color.item.ItemTintSources;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.item.ItemModels;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterItemModelsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleGroupsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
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
    public final ParticleEngine particleEngine = new ParticleEngine();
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

    /** The client's start: the mod-bus registrations the game fires once as the client loads. */
    public static void bootstrap() {
        ModLoader.postEvent(new RegisterClientTooltipComponentFactoriesEvent(ClientTooltipComponent.FACTORIES));
        ModLoader.postEvent(new RegisterRenderPipelinesEvent(RenderPipelines.STATIC_PIPELINES));
        ModLoader.postEvent(new RegisterParticleGroupsEvent(ParticleEngine.GROUP_FACTORIES));
        ModLoader.postEvent(new RegisterParticleProvidersEvent(ParticleEngine.PROVIDERS));
        ModLoader.postEvent(new RegisterItemModelsEvent(ItemModels.ID_MAPPER));
        ModLoader.postEvent(new RegisterColorHandlersEvent.ItemTintSources(ItemTintSources.ID_MAPPER));
    }

    /** Joins the server as its player: a client level of the same dimension, a local player of the same id. */
    public void login(MinecraftServer server, ServerPlayer serverPlayer) {
        this.output = server.console();
        this.connection = new ClientPacketListener(server.registryAccess());
        this.level = new ClientLevel(this.connection, serverPlayer.level().dimension());
        this.particleEngine.setLevel(this.level);
        this.player = new LocalPlayer(this.level, serverPlayer.getGameProfile(), serverPlayer.permissions(), serverPlayer.gameMode());
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    public void disconnect() {
        setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        if (this.level != null) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(this.level));
        this.player = null;
        this.level = null;
        this.particleEngine.setLevel(null);
        this.connection = null;
    }

    public void tick() {
        if (this.screen != null) this.screen.tick();
        this.particleEngine.tick();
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
