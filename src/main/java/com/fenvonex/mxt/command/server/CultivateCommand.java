/*
 * Builds the cultivate command tree. The status branch is open to any player source, and the
 * select branch is gated by ServerCommandManager.mayChange. Status reads the player's cultivation
 * attachment and prints the current cultivation, every progress entry and the next cultivate tick.
 * Select resolves a cultivation registry entry, hands it to CultivationModeService.startNamed and
 * turns the outcome into a success or failure message.
 */
package com.fenvonex.mxt.command.server;

import com.fenvonex.mxt.attachment.CultivationAttachment;
import com.fenvonex.mxt.command.ServerCommandManager;
import com.fenvonex.mxt.data.cultivation.Cultivation;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.cultivation.CultivationMethodService;
import com.fenvonex.mxt.runtime.cultivation.CultivationModeService;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Failures;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.util.DefinitionText;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class CultivateCommand {
    /**
     * The registry-backed argument needs the build context for its lookups, so the tree is built
     * with the context passed in. Brigadier hides the select branch from sources that fail
     * mayChange.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build(CommandBuildContext context) {
        return Commands.literal("cultivate")
                .then(Commands.literal("status").executes(ctx -> status(ctx.getSource())))
                .then(Commands.literal("select")
                        .requires(ServerCommandManager::mayChange)
                        .then(Commands.argument("action", ResourceArgument.resource(context, MxtResourceKeys.CULTIVATION))
                                .executes(ctx -> select(ctx.getSource(), cultivation(ctx)))));
    }

    /**
     * Reads the action argument back as a cultivation holder, throwing CommandSyntaxException when
     * the parsed key does not name an entry of that registry.
     */
    private static Holder.Reference<Cultivation> cultivation(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return ResourceArgument.getResource(ctx, "action", MxtResourceKeys.CULTIVATION);
    }

    private static int status(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        CultivationAttachment spirit = player.getData(MxtAttachments.CULTIVATION);
        Component action = spirit.cultivation().map(DefinitionText::nameOrId).orElseGet(() -> Component.translatable("command.mxt.message.none"));
        // Each entry becomes name=value with two decimals under Locale.ROOT, so 1.5 prints as 1.50
        // with a dot in every locale. An empty map shows the same none text as a missing
        // cultivation.
        Component progress = spirit.cultivationProgresses().isEmpty() ? Component.translatable("command.mxt.message.none") :
                Component.literal(spirit.cultivationProgresses().object2DoubleEntrySet().stream().map(entry -> DefinitionText.nameOrId(entry.getKey()).getString() + "=" + String.format(Locale.ROOT, "%.2f", entry.getDoubleValue())).collect(Collectors.joining(", ")));
        source.sendSuccess(() -> Component.translatable("command.mxt.cultivate.status", action, progress, spirit.nextCultivateTick()), false);
        return 1;
    }

    private static int select(CommandSourceStack source, Holder<Cultivation> action) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Result<CultivationMethodService.CultivationStep> result = CultivationModeService.startNamed(player, action);
        // Only a success whose step reports started counts, and a success with an unstarted step
        // falls through to the failure message. The success is broadcast to operators, unlike the
        // status output.
        if (result instanceof Result.SuccessResult<CultivationMethodService.CultivationStep> started && started.data().started()) {
            source.sendSuccess(() -> Component.translatable("command.mxt.cultivate.select.done", DefinitionText.nameOrId(action)), true);
            return 1;
        }
        // When the result carries no failure, NOT_APPLICABLE supplies the message, and the command
        // returns 0.
        Failure failure = result.getFailure().orElse(Failures.NOT_APPLICABLE);
        source.sendFailure(Component.translatable("command.mxt.cultivate.select.failed", DefinitionText.nameOrId(action), failure.message()));
        return 0;
    }
}
