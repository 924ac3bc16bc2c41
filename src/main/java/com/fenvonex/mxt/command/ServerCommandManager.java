/*
 * Listens for command registration and hangs every server subcommand under a single /mxt literal.
 * Builders whose arguments resolve registry entries, such as FormationCommand's resource
 * arguments, receive the event's build context. mayChange() is the shared permission gate that
 * subcommands attach with requires(), so the gamemaster rule is kept in one place.
 */
package com.fenvonex.mxt.command;

import com.fenvonex.mxt.command.server.CultivateCommand;
import com.fenvonex.mxt.command.server.DebugCommand;
import com.fenvonex.mxt.command.server.FormationCommand;
import com.fenvonex.mxt.command.server.MatchCommand;
import com.fenvonex.mxt.command.server.ResourceCommand;
import com.fenvonex.mxt.command.server.RiftCommand;
import com.fenvonex.mxt.command.server.SoulCommand;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.permissions.Permissions;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Registers the mod's commands under one root literal, /mxt: a top-level "debug" would merge into
 * the game's own /debug and keep its requirement.
 */
@EventBusSubscriber
public final class ServerCommandManager {
    private ServerCommandManager() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // Each build() returns its own named literal, so adding a subcommand only needs another
        // then() here.
        event.getDispatcher().register(Commands.literal("mxt")
                .then(CultivateCommand.build(event.getBuildContext()))
                .then(DebugCommand.build())
                .then(FormationCommand.build(event.getBuildContext()))
                .then(MatchCommand.build())
                .then(ResourceCommand.build(event.getBuildContext()))
                .then(RiftCommand.build())
                .then(SoulCommand.build()));
    }

    /** Changing game state through a command needs the gamemaster permission. */
    public static boolean mayChange(CommandSourceStack source) {
        return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }
}
