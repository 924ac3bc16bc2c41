/*
 * Registers a "soul" command whose create and reclaim subcommands act on the calling player, or on
 * chosen entities, for sources that pass ServerCommandManager::mayChange. Both paths call apply,
 * which runs SoulService on each entity, reports per entity, and returns how many succeeded.
 */
package com.fenvonex.mxt.command.server;

import com.fenvonex.mxt.command.ServerCommandManager;
import com.fenvonex.mxt.runtime.world.SoulService;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public final class SoulCommand {
    private SoulCommand() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("soul")
                .requires(ServerCommandManager::mayChange);
        // One loop builds both subcommands; each lambda captures its own create flag, so "create"
        // maps to transfer and "reclaim" to reclaim.
        for (boolean create : List.of(true, false))
            root.then(Commands.literal(create ? "create" : "reclaim")
                    .executes(c -> apply(c.getSource(), List.of(c.getSource().getPlayerOrException()), create))
                    .then(Commands.argument("targets", EntityArgument.entities()).executes(c ->
                            apply(c.getSource(), EntityArgument.getEntities(c, "targets"), create))));
        return root;
    }

    private static int apply(CommandSourceStack source, Iterable<? extends Entity> targets, boolean create) {
        int changed = 0;
        for (Entity entity : targets) {
            // Create uses transfer with the fixed "command" argument, while reclaim takes only the
            // entity.
            boolean success = create ? SoulService.transfer(entity, "command") : SoulService.reclaim(entity);
            if (success) {
                changed++;
                source.sendSuccess(() -> Component.translatable(create ? "command.mxt.soul.created" : "command.mxt.soul.reclaimed", entity.getDisplayName()), true);
            } else source.sendFailure(Component.translatable(create ? "command.mxt.soul.create_failed" : "command.mxt.soul.reclaim_failed", entity.getDisplayName()));
        }
        // The count becomes the command's result, e.g. three targets with one failure give 2, and
        // an empty selection gives 0.
        return changed;
    }
}
