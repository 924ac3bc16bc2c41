/*
 * Builds the match command, gated by ServerCommandManager.mayChange, which reports which data
 * definition applies to a mob, the held item, a heat block or an aura position. Each branch asks a
 * runtime service or registry cache for the selected definition. It then prints the definition's
 * id and priority through winner or a branch-specific message, or the shared missing message when
 * nothing matched. Matches and dynamic heat blocks return 1 and misses return 0, so the command
 * result tells whether a definition applied.
 */
package com.fenvonex.mxt.command.server;

import com.fenvonex.mxt.api.AlchemyHeatSource;
import com.fenvonex.mxt.command.ServerCommandManager;
import com.fenvonex.mxt.data.alchemy.HeatSource;
import com.fenvonex.mxt.data.artifact.Artifact;
import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.mxt.runtime.artifact.ArtifactService;
import com.fenvonex.mxt.runtime.creature.CreatureProfileService;
import com.fenvonex.mxt.runtime.world.AuraResult;
import com.fenvonex.mxt.runtime.world.AuraService;
import com.fenvonex.saturn.util.HolderHelper;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;

public final class MatchCommand {
    private MatchCommand() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.literal("match")
                .requires(ServerCommandManager::mayChange)
                .then(Commands.literal("creature")
                        .then(Commands.argument("target", EntityArgument.entity())
                                .executes(ctx -> creature(ctx.getSource(), EntityArgument.getEntity(ctx, "target")))))
                .then(Commands.literal("artifact")
                        .executes(ctx -> artifact(ctx.getSource())))
                .then(Commands.literal("heat_source")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(ctx -> heat(ctx.getSource(), BlockPosArgument.getLoadedBlockPos(ctx, "pos")))))
                .then(Commands.literal("aura_zone")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(ctx -> aura(ctx.getSource(), BlockPosArgument.getLoadedBlockPos(ctx, "pos")))));
    }

    private static int creature(CommandSourceStack source, Entity target) {
        // Only mobs in a server level can be inspected; any other entity, such as a player or a
        // dropped item, gets the mob_required message.
        if (!(target instanceof Mob mob) || !(mob.level() instanceof ServerLevel level)) {
            source.sendFailure(Component.translatable("command.mxt.match.creature.mob_required"));
            return 0;
        }
        CreatureProfileService.Inspection result = CreatureProfileService.inspect(level, mob);
        // Each rejected profile is listed with its id, its priority and a reason text whose key
        // ends in the lower-cased enum name, so a reason named NO_MATCH would use a key ending in
        // no_match. The winner, if any, is printed after them.
        for (CreatureProfileService.Rejection rejected : result.rejected())
            source.sendSuccess(() -> Component.translatable("command.mxt.match.creature.rejected", HolderHelper.id(rejected.profile()).toString(), rejected.profile().value().priority(), Component.translatable("command.mxt.match.creature." + rejected.reason().name().toLowerCase(Locale.ROOT))), false);
        return result.winner() == null ? missing(source) : winner(source, result.winner(), result.winner().value().priority());
    }

    private static int artifact(CommandSourceStack source) throws CommandSyntaxException {
        // Only the main-hand stack is checked, and an empty Optional from ArtifactService is
        // turned into null so that it falls into missing.
        Holder<Artifact> match = ArtifactService.definition(source.registryAccess(), source.getPlayerOrException().getMainHandItem()).orElse(null);
        return match == null ? missing(source) : winner(source, match, match.value().priority());
    }

    private static int heat(CommandSourceStack source, BlockPos pos) {
        Block block = source.getLevel().getBlockState(pos).getBlock();
        // Blocks implementing AlchemyHeatSource are reported as dynamic and are never looked up in
        // the HEAT_SOURCE cache.
        if (block instanceof AlchemyHeatSource) {
            source.sendSuccess(() -> Component.translatable("command.mxt.match.heat_source.dynamic"), false);
            return 1;
        }
        // The cache returns null rather than an Optional when the block has no heat source
        // definition.
        Holder<HeatSource> match = RegistryCaches.HEAT_SOURCE.definition(block);
        return match == null ? missing(source) : winner(source, match, match.value().priority());
    }

    private static int aura(CommandSourceStack source, BlockPos pos) {
        AuraResult aura = AuraService.getPositionAura(source.getLevel(), pos);
        // A null source means no aura zone was selected for this position. Otherwise the source's
        // kind name, lower-cased, picks the translated kind label.
        if (aura.source() == null) return missing(source);
        source.sendSuccess(() -> Component.translatable("command.mxt.match.aura_zone.selected", HolderHelper.id(aura.source()).toString(), aura.source().value().priority(), Component.translatable("command.mxt.aura.source_kind." + aura.sourceKind().name().toLowerCase(Locale.ROOT))), false);
        return 1;
    }

    private static int winner(CommandSourceStack source, Holder<?> match, int priority) {
        source.sendSuccess(() -> Component.translatable("command.mxt.match.selected", HolderHelper.id(match).toString(), priority), false);
        return 1;
    }

    /**
     * Sends the miss as a success message rather than a failure, but returns 0 so the command
     * result still reports no match.
     */
    private static int missing(CommandSourceStack source) {
        source.sendSuccess(() -> Component.translatable("command.mxt.match.missing"), false);
        return 0;
    }
}
