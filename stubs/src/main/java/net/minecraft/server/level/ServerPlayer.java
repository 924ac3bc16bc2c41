// Stand-in for Minecraft's ServerPlayer: the server's side of a connected player; what it is sent is printed by the host.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.level.GameType;

import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private PermissionSet permissions = new PermissionSet(0);
    private int containerCounter;
    // Changed slots of the player's open menu go to its client, as the game's container packets.
    private final ContainerSynchronizer containerSynchronizer = (menu, slot, stack) -> this.connection.send(new ClientboundContainerSetSlotPacket(menu.containerId, slot, stack));

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        // The game's offline-mode id, so a player keeps its saved data from one start to the next.
        super(level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        this.server = server;
        this.inventoryMenu.setSynchronizer(this.containerSynchronizer);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public PermissionSet permissions() {
        return this.permissions;
    }

    public void setPermissionLevel(int level) {
        this.permissions = new PermissionSet(level);
    }

    /**
     * Always survival in this stub, unlike the game, where it follows the player's own game mode.
     */
    @Override
    public GameType gameMode() {
        return GameType.SURVIVAL;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** Overlay (action bar) messages are printed like chat; the console is the player's only screen. */
    public void sendSystemMessage(Component message, boolean overlay) {
        if (this.connection.isAcceptingMessages()) this.server.console().accept(message.getString());
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, (RegistryFriendlyByteBuf) null);
    }

    /** As NeoForge: the extra data goes with the open-screen to the client, which builds its copy of the menu from it. */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(level().registryAccess());
        extraData.accept(data);
        return openMenu(provider, data);
    }

    /** Opens the provider's menu under the next container id, and on the client when it plays as this player. */
    private OptionalInt openMenu(@Nullable MenuProvider provider, @Nullable RegistryFriendlyByteBuf data) {
        if (provider == null) return OptionalInt.empty();
        if (this.containerMenu != this.inventoryMenu) closeContainer();
        this.containerCounter = this.containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(this.containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        this.containerMenu = menu;
        menu.setSynchronizer(this.containerSynchronizer);
        ClientPacketListener client = client();
        if (client != null && menu.getType() != null) client.handleOpenScreen(menu.containerId, menu.getType(), provider.getDisplayName(), data);
        return OptionalInt.of(menu.containerId);
    }

    public void closeContainer() {
        AbstractContainerMenu menu = this.containerMenu;
        menu.removed(this);
        this.containerMenu = this.inventoryMenu;
        ClientPacketListener client = client();
        if (client != null) client.handleContainerClose(menu.containerId);
    }

    /** After the entity's tick the open menu sends its changes, and closes once it is no longer valid, as the game does. */
    @Override
    public void tick() {
        super.tick();
        this.containerMenu.broadcastChanges();
        if (!this.containerMenu.stillValid(this)) closeContainer();
    }

    private @Nullable ClientPacketListener client() {
        Minecraft minecraft = Minecraft.getInstance();
        return this.connection.isAcceptingMessages() && minecraft.player != null && minecraft.player.getUUID().equals(getUUID()) ? minecraft.getConnection() : null;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this::sendSystemMessage, level(), this.permissions, getName().getString(), this);
    }
}
