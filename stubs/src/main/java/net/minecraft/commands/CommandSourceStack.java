// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permissions, and where feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(Component.translatable("permissions.requires.player"));
    private final CommandSource source;
    private final ServerLevel level;
    private final PermissionSet permissions;
    private final @Nullable Entity entity;

    /**
     * textName is ignored and no position is stored, so getPosition always follows the entity;
     * Minecraft's stack keeps its own name and position, which commands such as execute can
     * change.
     */
    public CommandSourceStack(CommandSource source, ServerLevel level, PermissionSet permissions, String textName, @Nullable Entity entity) {
        this.source = source;
        this.level = level;
        this.permissions = permissions;
        this.entity = entity;
    }

    public PermissionSet permissions() {
        return this.permissions;
    }

    public @Nullable Entity getEntity() {
        return this.entity;
    }

    public @Nullable ServerPlayer getPlayer() {
        return this.entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (this.entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    /** Where the command runs: its entity's position, or the world's origin for the console. */
    public Vec3 getPosition() {
        return this.entity == null ? Vec3.ZERO : this.entity.position();
    }

    public ServerLevel getLevel() {
        return this.level;
    }

    public MinecraftServer getServer() {
        return this.level.getServer();
    }

    public RegistryAccess registryAccess() {
        return getServer().registryAccess();
    }

    /** The feedback goes to the source; broadcasting to other operators is left out, as the host has one player. */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        this.source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        this.source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
