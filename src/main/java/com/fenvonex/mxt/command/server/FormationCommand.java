/*
 * Builds the /mxt formation subtree and runs its three leaves. show looks up a formation in the
 * registry and sends the executing player a payload with its display name and structure, with no
 * permission gate and no change to the world. activate and deactivate require mayChange, read a
 * loaded block position and delegate to FormationService. Each turns the outcome into either a
 * chat failure returning 0 or a broadcast success returning 1. name() and at() format the
 * formation and the position for those messages.
 */
package com.fenvonex.mxt.command.server;

import com.fenvonex.mxt.command.ServerCommandManager;
import com.fenvonex.mxt.data.formation.Formation;
import com.fenvonex.mxt.network.payload.FormationStructureS2CPayload;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.formation.FormationInstance;
import com.fenvonex.mxt.runtime.formation.FormationService;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * /mxt formation show &lt;formation&gt; opens the structure preview of a definition; activate and
 * deactivate (gamemaster) raise one at a controller position and take it down.
 */
public final class FormationCommand {
    private FormationCommand() {
    }

    /**
     * activate needs both a formation and a position, while deactivate takes only a position and
     * reports whichever instance the service removes there.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build(CommandBuildContext context) {
        return Commands.literal("formation")
                .then(Commands.literal("show").then(Commands.argument("formation", ResourceArgument.resource(context, MxtResourceKeys.FORMATION))
                        .executes(FormationCommand::show)))
                .then(Commands.literal("activate").requires(ServerCommandManager::mayChange)
                        .then(Commands.argument("formation", ResourceArgument.resource(context, MxtResourceKeys.FORMATION))
                                .then(Commands.argument("pos", BlockPosArgument.blockPos()).executes(FormationCommand::activate))))
                .then(Commands.literal("deactivate").requires(ServerCommandManager::mayChange)
                        .then(Commands.argument("pos", BlockPosArgument.blockPos()).executes(FormationCommand::deactivate)));
    }

    private static int show(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Holder.Reference<Formation> formation = ResourceArgument.getResource(c, "formation", MxtResourceKeys.FORMATION);
        // getPlayerOrException throws a CommandSyntaxException for sources that are not players,
        // so show only works for players.
        PacketDistributor.sendToPlayer(c.getSource().getPlayerOrException(),
                new FormationStructureS2CPayload(name(formation.key().identifier()), formation.value().structure()));
        return 1;
    }

    private static int activate(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Holder.Reference<Formation> formation = ResourceArgument.getResource(c, "formation", MxtResourceKeys.FORMATION);
        // getLoadedBlockPos rejects positions in unloaded chunks or outside the world with a
        // command error before the service is reached.
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(c, "pos");
        // getPlayer() is null for sources that are not players, so activation from the console or
        // a command block passes no player to the service.
        Result<FormationInstance> result = FormationService.activate(c.getSource().getLevel(), pos, formation, c.getSource().getPlayer());
        // A failure present in the Result is reported through its own message; otherwise the
        // activation counts as done.
        if (result.getFailure().isPresent()) {
            c.getSource().sendFailure(result.getFailure().get().message());
            return 0;
        }
        // The message is built lazily in a supplier, and true also broadcasts it to other
        // operators, as vanilla admin commands do.
        c.getSource().sendSuccess(() -> Component.translatable("command.mxt.formation.activated", name(formation.key().identifier()), at(pos)), true);
        return 1;
    }

    private static int deactivate(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(c, "pos");
        // A null instance means nothing at that position was deactivated.
        FormationInstance instance = FormationService.deactivate(c.getSource().getLevel(), pos);
        if (instance == null) {
            c.getSource().sendFailure(Component.translatable("command.mxt.formation.none", at(pos)));
            return 0;
        }
        // Names the removed instance's own formation id, because this leaf takes no formation
        // argument.
        c.getSource().sendSuccess(() -> Component.translatable("command.mxt.formation.deactivated", name(instance.formation()), at(pos)), true);
        return 1;
    }

    /** A formation's name: its lang key formation.&lt;namespace&gt;.&lt;path&gt;, else its id. */
    private static Component name(Identifier id) {
        // For example, an id mxt:demo looks up formation.mxt.demo and shows "mxt:demo" when the
        // language has no such key.
        return Component.translatableWithFallback("formation." + id.getNamespace() + "." + id.getPath(), id.toString());
    }

    private static String at(BlockPos pos) {
        // For example, a position of (10, 64, -3) gives "10, 64, -3", passed as a plain string
        // argument to the translations.
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }
}
