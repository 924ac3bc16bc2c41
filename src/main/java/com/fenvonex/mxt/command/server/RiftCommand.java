/*
 * Adds the /mxt rift branch, gated as a whole by mayChange so that sources without permission do
 * not get the literal at all, and runs RiftEditorService.open for the executing player.
 */
package com.fenvonex.mxt.command.server;

import com.fenvonex.mxt.command.ServerCommandManager;
import com.fenvonex.mxt.runtime.rift.RiftEditorService;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/** /mxt rift edit: opens the rift editor, the only way in to it and to making rifts. */
public final class RiftCommand {
    private RiftCommand() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.literal("rift").requires(ServerCommandManager::mayChange)
                .then(Commands.literal("edit").executes(c -> {
                    // Throws for sources that are not players, so the console gets a command error
                    // and nothing opens.
                    RiftEditorService.open(c.getSource().getPlayerOrException());
                    return 1;
                }));
    }
}
