/*
 * Builds the debug command tree, visible only to sources whose permissions pass
 * ProfilerSubscriptions.mayView. It switches server profiling on and off, opens the profiler view
 * and prints per-source timing statistics. The status path parses the requested source ids, checks
 * that profiling is enabled, then requests an asynchronous snapshot whose result is printed back
 * on the server thread. Timings are shown in milliseconds and coloured by size, counts are shown
 * in aqua, and dropped or discarded counts are green only when zero.
 */
package com.fenvonex.mxt.command.server;

import com.fenvonex.mxt.util.ProfilerSubscriptions;
import com.fenvonex.saturn.profiling.ProfilerSource;
import com.fenvonex.saturn.profiling.ProfilerWindowSnapshot;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class DebugCommand {
    private DebugCommand() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.literal("debug")
                .requires(source -> ProfilerSubscriptions.mayView(source.permissions()))
                .then(Commands.literal("gui").executes(ctx -> ProfilerSubscriptions.open(ctx.getSource().getPlayerOrException()) ? 1 : 0))
                .then(Commands.literal("on").executes(ctx -> toggle(ctx.getSource(), true)))
                .then(Commands.literal("off").executes(ctx -> toggle(ctx.getSource(), false)))
                .then(Commands.literal("status")
                        .executes(ctx -> status(ctx.getSource(), ""))
                        .then(Commands.argument("sources", StringArgumentType.greedyString())
                                .suggests((context, builder) -> {
                                    // Suggests ids for the last word only. For the remaining text
                                    // abc de, lastIndexOf returns 3, so suggestions start at
                                    // offset 4 and replace just de; with no space the offset is 0
                                    // and the whole input is replaced.
                                    String remaining = builder.getRemaining();
                                    int offset = remaining.lastIndexOf(' ') + 1;
                                    return SharedSuggestionProvider.suggest(ProfilerSource.all().stream().map(ProfilerSource::id), builder.createOffset(builder.getStart() + offset));
                                })
                                .executes(ctx -> status(ctx.getSource(), StringArgumentType.getString(ctx, "sources")))));
    }

    private static int toggle(CommandSourceStack source, boolean enabled) {
        // Reports the unavailable message when setEnabled returns false, and broadcasts a
        // successful change to operators.
        if (!ServerProfiling.setEnabled(source.getServer(), enabled)) {
            source.sendFailure(Component.translatable("command.mxt.debug.unavailable"));
            return 0;
        }
        source.sendSuccess(() -> Component.translatable(enabled ? "command.mxt.debug.enabled" : "command.mxt.debug.disabled"), true);
        return 1;
    }

    private static int status(CommandSourceStack source, String arguments) {
        // A LinkedHashSet keeps the order in which ids were typed and drops repeats, so status a b
        // a reports a, then b, once each.
        LinkedHashSet<ProfilerSource> selected = new LinkedHashSet<>();
        if (arguments.isBlank()) {
            selected.addAll(ProfilerSource.all());
        } else {
            // Ids are split on runs of whitespace after stripping. The first unknown id stops the
            // command with 0 before the enabled check, so unknown ids are reported even when
            // profiling is off.
            for (String id : arguments.strip().split("\\s+")) {
                ProfilerSource match = ProfilerSource.all().stream().filter(value -> value.id().equals(id)).findFirst().orElse(null);
                if (match == null) {
                    source.sendFailure(Component.translatable("command.mxt.debug.unknown_source", id));
                    return 0;
                }
                selected.add(match);
            }
        }
        if (!ServerProfiling.enabled(source.getServer())) {
            source.sendFailure(Component.translatable("command.mxt.debug.disabled"));
            return 0;
        }
        List<ProfilerSource> sources = List.copyOf(selected);
        // The snapshot completes later, so printing is sent back through server.execute. The
        // return value is the number of selected sources, counted before any statistics are shown.
        ServerProfiling.snapshot(source.getServer()).thenAccept(snapshot -> source.getServer().execute(() -> show(source, sources, snapshot)));
        return sources.size();
    }

    private static void show(CommandSourceStack source, List<ProfilerSource> selected, ProfilerWindowSnapshot snapshot) {
        // Permissions are checked again because they may change while the snapshot is pending.
        // Output is also dropped when the player list no longer holds this exact player object for
        // its UUID, such as after the player has left.
        if (!ProfilerSubscriptions.mayView(source.permissions())) return;
        if (source.getEntity() instanceof ServerPlayer player && (!ProfilerSubscriptions.mayView(player.permissions()) || source.getServer().getPlayerList().getPlayer(player.getUUID()) != player))
            return;
        if (snapshot.producers().isEmpty()) {
            source.sendSuccess(() -> Component.translatable("command.mxt.debug.no_data"), false);
            return;
        }
        source.sendSuccess(() -> Component.translatable("command.mxt.debug.header", number(240L), discarded(snapshot.droppedBatches())), false);
        for (ProfilerWindowSnapshot.Producer producer : snapshot.producers()) {
            source.sendSuccess(() -> Component.translatable("command.mxt.debug.producer", producer.name(), number(producer.sampleCount()), discarded(producer.discardedSpans())), false);
            for (ProfilerSource selectedSource : selected) {
                // Finds the snapshot's own source with the same id and reads the statistics from
                // it. orElseThrow throws if the snapshot lists no such id.
                ProfilerSource registered = snapshot.sources().stream().filter(value -> value.id().equals(selectedSource.id())).findFirst().orElseThrow();
                ProfilerWindowSnapshot.Statistics stats = producer.statistics(registered);
                source.sendSuccess(() -> Component.translatable("command.mxt.debug.source",
                        selectedSource.id(), millis(stats.minNanos()), millis(stats.averageNanos()), millis(stats.maxNanos()),
                        millis(stats.medianNanos()), millis(stats.p95Nanos()), millis(stats.p99Nanos()),
                        number(stats.hits()), number(stats.samples())), false);
            }
        }
    }

    private static Component millis(double nanos) {
        // Converts nanoseconds to milliseconds with three decimals: 12,345,678 ns prints 12.346 in
        // yellow, since it is at least 10 ms but under 50 ms. Values of 50 ms and above are red,
        // and values below 10 ms are green.
        return Component.literal(String.format(Locale.ROOT, "%.3f", nanos / 1_000_000.0)).withStyle(nanos >= 50_000_000.0 ? ChatFormatting.RED : nanos >= 10_000_000.0 ? ChatFormatting.YELLOW : ChatFormatting.GREEN);
    }

    private static Component number(long value) {
        return Component.literal(Long.toString(value)).withStyle(ChatFormatting.AQUA);
    }

    private static Component discarded(long value) {
        return Component.literal(Long.toString(value)).withStyle(value == 0 ? ChatFormatting.GREEN : ChatFormatting.RED);
    }
}
