// Stand-in for Minecraft's client: one instance that plays, in the host's JVM, as the server's player; no GPU.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.color.item.ItemTintSources;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.item.ItemModels;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterItemModelsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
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
    /** The GUI draw calls of the last frame, kept as the recording renderer keeps the level's. */
    public GuiGraphicsExtractor guiFrame = new GuiGraphicsExtractor(0);
    private @Nullable Object shownTooltip;
    private @Nullable ClientPacketListener connection;
    // The server's player this client plays as: whose surroundings its level copies.
    private @Nullable ServerPlayer serverPlayer;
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
        ModLoader.postEvent(new RegisterMenuScreensEvent(MenuScreens.SCREENS));
        ModLoader.postEvent(new EntityRenderersEvent.RegisterRenderers(EntityRenderers.PROVIDERS));
        ModLoader.postEvent(new RegisterItemModelsEvent(ItemModels.ID_MAPPER));
        ModLoader.postEvent(new RegisterColorHandlersEvent.ItemTintSources(ItemTintSources.ID_MAPPER));
    }

    /** Joins the server as its player: a client level of the same dimension, a local player of the same id. */
    public void login(MinecraftServer server, ServerPlayer serverPlayer) {
        this.output = server.console();
        this.serverPlayer = serverPlayer;
        this.connection = new ClientPacketListener(server.registryAccess());
        this.level = new ClientLevel(this.connection, serverPlayer.level().dimension());
        this.particleEngine.setLevel(this.level);
        this.player = new LocalPlayer(this.level, serverPlayer.getGameProfile(), serverPlayer.permissions(), serverPlayer.gameMode());
        copyState(serverPlayer, this.player);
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
        this.serverPlayer = null;
    }

    public void tick() {
        // The local player stands where its server player stands, as the game's position sync keeps it.
        if (this.player != null && this.serverPlayer != null) copyState(this.serverPlayer, this.player);
        // Client entities are never ticked here, unlike the game's client level, so copies move
        // only when trackEntities copies the server state onto them.
        trackEntities();
        if (this.screen != null) this.screen.tick();
        this.particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One frame, as the game draws it after a tick: the level, then over it the HUD, the open screen at the pointer and the hovered tooltip. */
    public void renderFrame() {
        // The partial tick is always 0 here, for the level and for the screen, where the game
        // passes the frame's fraction between ticks. Anything interpolated, such as the camera's
        // rotation, therefore lands on the previous tick's values.
        this.levelRenderer.renderLevel(0);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(this.window.getGuiScaledWidth());
        if (this.player != null) this.gui.extractRenderState(graphics);
        Screen screen = this.screen;
        if (screen != null) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen));
            screen.extractRenderState(graphics, (int) this.mouseHandler.getScaledXPos(this.window), (int) this.mouseHandler.getScaledYPos(this.window), 0);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen));
        }
        graphics.extractDeferredTooltip();
        this.guiFrame = graphics;
        // The hovered tooltip is printed as it appears or changes, as opened screens are.
        Object tooltip = graphics.draws().stream().filter(draw -> draw.method().equals("tooltip")).findFirst().map(draw -> draw.args().getFirst()).orElse(null);
        if (tooltip != null && !tooltip.equals(this.shownTooltip)) this.output.accept("[TOOLTIP] " + tooltip);
        this.shownTooltip = tooltip;
    }

    /** As the game's entity tracking: the client level holds a copy of each server entity within its type's range of the player. */
    private void trackEntities() {
        if (this.level == null || this.serverPlayer == null) return;
        Set<UUID> tracked = new HashSet<>();
        for (Entity entity : this.serverPlayer.level().getAllEntities()) {
            double range = entity.getType().clientTrackingRange() * 16, dx = entity.getX() - this.serverPlayer.getX(), dz = entity.getZ() - this.serverPlayer.getZ();
            if (entity == this.serverPlayer || entity.isRemoved() || dx * dx + dz * dz > range * range) continue;
            Entity copy = this.level.getEntity(entity.getUUID());
            if (copy == null) {
                copy = entity.getType().create(this.level, EntitySpawnReason.LOAD);
                if (copy == null) continue;
                copy.setId(entity.getId());
                copy.setUUID(entity.getUUID());
                copyState(entity, copy);
                if (!this.level.addFreshEntity(copy)) continue;
            } else {
                copyState(entity, copy);
            }
            tracked.add(entity.getUUID());
        }
        for (Entity copy : this.level.getAllEntities()) if (copy != this.player && !tracked.contains(copy.getUUID())) copy.discard();
    }

    // Synced data and attachments cross as the game sends them: written with the server's registries, read with the client's.
    private void copyState(Entity from, Entity to) {
        to.setPos(from.position());
        to.xo = from.xo;
        to.yo = from.yo;
        to.zo = from.zo;
        to.setYRot(from.getYRot());
        to.setXRot(from.getXRot());
        to.yRotO = from.yRotO;
        to.xRotO = from.xRotO;
        to.setDeltaMovement(from.getDeltaMovement());
        to.tickCount = from.tickCount;
        from.syncAttachmentsTo(to, from.registryAccess(), this.level.registryAccess());
        // Only values that differ from their defaults are copied. A value the server sets back to
        // its default keeps its old value on the copy, unlike the game, which also sends such
        // changes as dirty values.
        List<SynchedEntityData.DataValue<?>> values = from.getEntityData().getNonDefaultValues();
        if (values == null) return;
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(from.registryAccess());
        values.forEach(value -> value.write(out));
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(this.level.registryAccess());
        in.writeBytes(out);
        List<SynchedEntityData.DataValue<?>> read = new ArrayList<>();
        while (in.isReadable()) read.add(SynchedEntityData.DataValue.read(in, in.readUnsignedByte()));
        to.getEntityData().assignValues(read);
    }

    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        if (old != null) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        // Unlike the game, no ScreenEvent.Opening is posted first, so listeners cannot replace or
        // cancel the screen, and added() is not called on it.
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
