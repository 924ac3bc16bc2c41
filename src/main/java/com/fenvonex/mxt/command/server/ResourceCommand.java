/*
 * Builds the Brigadier tree for the resource command and sends each branch to a handler that reads
 * or writes the executing player's resource values or reports the bar entries of resources. Every
 * branch under the id argument gets its resource through the shared resource helper. Query and set
 * return 0 without a message when the source is not a player, while bar listing throws through
 * getPlayerOrException. Bar listing walks every registered resource or one selected resource and
 * sends one line per bar through sendBar. It takes the bar values from extractValues, which
 * handles the two concentration contexts itself.
 */
package com.fenvonex.mxt.command.server;

import com.fenvonex.mxt.command.ServerCommandManager;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.resourcebar.builtin.context.ActualConcentrationContext;
import com.fenvonex.mxt.data.resourcebar.builtin.context.EnvironmentConcentrationContext;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.mxt.runtime.world.AuraPool;
import com.fenvonex.mxt.runtime.world.AuraService;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.resource.ResourceBar;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.runtime.resource.ResourceService;
import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.HolderHelper;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * {@code resource [<id> [set <value>|bar [index]]]} — query, mutate (permission-gated), and
 * inspect live resource / resource-bar state. Without an id, every bar of every resource is listed.
 *
 * <p>
 * The read-only {@code bar} sub-tree reports every configured bar entry in table order,
 * including contexts whose values are unavailable.
 */
public final class ResourceCommand {
    public static LiteralArgumentBuilder<CommandSourceStack> build(CommandBuildContext context) {
        // The id node is built first so the set and bar children can be attached to it before it
        // joins the root literal, which on its own lists all bars of all resources.
        RequiredArgumentBuilder<CommandSourceStack, Holder.Reference<Resource>> resource = Commands
                .argument("id", ResourceArgument.resource(context, SaturnResourceKeys.RESOURCE))
                .executes(ctx -> query(ctx.getSource(), resource(ctx)));
        // The set branch is visible only to sources that pass ServerCommandManager::mayChange, and
        // it accepts any double with no range check here.
        resource.then(Commands.literal("set")
                .requires(ServerCommandManager::mayChange)
                .then(Commands.argument("value", DoubleArgumentType.doubleArg())
                        .executes(ctx -> set(ctx.getSource(), resource(ctx), DoubleArgumentType.getDouble(ctx, "value")))));
        resource.then(Commands.literal("bar")
                .executes(ctx -> listBars(ctx.getSource(), resource(ctx), null))
                .then(Commands.argument("index", IntegerArgumentType.integer(0, 255))
                        .executes(ctx -> listBars(ctx.getSource(), resource(ctx), IntegerArgumentType.getInteger(ctx, "index")))));
        return Commands.literal("resource")
                .executes(ctx -> listBars(ctx.getSource(), null, null))
                .then(resource);
    }

    private static Holder.Reference<Resource> resource(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return ResourceArgument.getResource(ctx, "id", SaturnResourceKeys.RESOURCE);
    }

    private static int query(CommandSourceStack source, Holder.Reference<Resource> resource) {
        ServerPlayer player = source.getPlayer();
        // A non-player source gets result 0 and no feedback message.
        if (player == null) return 0;
        double value = player.getData(SaturnAttachments.RESOURCE_HOLDER).get(resource);
        Component bounds = bounds(player, resource);
        // Passing false keeps the query reply to the caller, whereas set passes true so the change
        // is also broadcast to operators.
        source.sendSuccess(() -> Component.translatable("command.mxt.resource.query",
                DefinitionText.nameOrId(resource), value, bounds), false);
        return 1;
    }

    /**
     * Format the formula-resolved bounds, or an invalid marker when they cannot be resolved.
     */
    private static Component bounds(ServerPlayer player, Holder.Reference<Resource> resource) {
        // The bounds formulas are evaluated against a context built for this player and resource.
        // An empty result shows the invalid marker, and bounds 0 and 100 render as "0.0..100.0".
        return ResourceService.resolveBounds(resource.value(), ResourceService.formulaContext(player, resource, FormulaContext.of(player)))
                .map(b -> Component.literal(formatRaw(b.min()) + ".." + formatRaw(b.max())))
                .orElseGet(() -> Component.translatable("command.mxt.resource.bounds.invalid"));
    }

    private static int set(CommandSourceStack source, Holder.Reference<Resource> resource, double value) {
        ServerPlayer player = source.getPlayer();
        if (player == null) return 0;
        // Raw write straight into the player's resource holder attachment.
        player.getData(SaturnAttachments.RESOURCE_HOLDER).set(resource, value);
        source.sendSuccess(() -> Component.translatable("command.mxt.resource.set",
                DefinitionText.nameOrId(resource), value), true);
        return 1;
    }

    /**
     * A null selection means all resources and a null index means all bars. The result is the
     * number of bar lines sent.
     */
    private static int listBars(CommandSourceStack source, @Nullable Holder.Reference<Resource> selection, Integer index) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        List<Holder.Reference<Resource>> resources = selection == null
                ? MxtDatapackRegistries.holders(player.level().registryAccess(), SaturnResourceKeys.RESOURCE).toList()
                : List.of(selection);
        // A chosen resource always yields a one-element list, so this branch only runs when the
        // registry holds no resources. It reports the literal argument "null".
        if (resources.isEmpty()) {
            source.sendFailure(Component.translatable("command.mxt.resourcebar.unknown_resource", "null"));
            return 0;
        }
        int shown = 0;
        for (Holder.Reference<Resource> resource : resources) {
            List<ResourceBar> bars = resource.value().bars();
            // An index only arrives together with a selected resource, so this check covers that
            // single resource. For example, index 3 on a resource with 2 bars fails with the
            // arguments id, 3 and 2.
            if (index != null && index >= bars.size()) {
                source.sendFailure(Component.translatable("command.mxt.resourcebar.unknown_index",
                        HolderHelper.id(resource).toString(), index, bars.size()));
                return 0;
            }
            // Bars are walked in list order, and when an index is given every other position is
            // skipped.
            for (int selectedIndex = 0; selectedIndex < bars.size(); selectedIndex++) {
                if (index != null && selectedIndex != index) continue;
                sendBar(source, player, resource, selectedIndex, bars.get(selectedIndex));
                shown++;
            }
        }
        // The count stays 0 only when the chosen resources have no bars at all.
        if (shown == 0) {
            source.sendFailure(Component.translatable("command.mxt.resourcebar.empty",
                    selection == null ? "all" : HolderHelper.id(selection).toString()));
            return 0;
        }
        // The count becomes the command result: three resources with two bars each return 6.
        return shown;
    }

    private static void sendBar(CommandSourceStack source, ServerPlayer player, Holder.Reference<Resource> resource,
                                int index, ResourceBar bar) {
        // String.valueOf renders the registry key of the context, and a context without a key
        // shows as "null".
        String context = String.valueOf(SaturnRegistries.RESOURCE_BAR_CONTEXT.getKey(bar.context()));
        Component contextName = bar.context().name(resource);
        Optional<ResourceBarContext.Values> values = extractValues(player, resource, bar.context());
        // An unavailable context is still reported as its own line and counted by the caller, so
        // listing keeps table order.
        if (values.isEmpty()) {
            source.sendSuccess(() -> Component.translatable("command.mxt.resourcebar.unavailable",
                    DefinitionText.nameOrId(resource), index, contextName, context), false);
            return;
        }
        ResourceBarContext.Values resolved = values.get();
        // A maximum configured on the bar overrides the maximum reported by the context.
        double maximum = bar.maximum().orElse(resolved.maximum());
        // With current 30, minimum 10 and maximum 50 the result is (30-10)/(50-10)*100 = 50. A
        // maximum equal to the minimum yields 0 instead of dividing by zero.
        double percent = maximum == resolved.minimum() ? 0 : (resolved.current() - resolved.minimum()) / (maximum - resolved.minimum()) * 100.0;
        source.sendSuccess(() -> Component.translatable("command.mxt.resourcebar.entry",
                DefinitionText.nameOrId(resource), index, contextName, context, formatRaw(resolved.current()),
                formatRaw(resolved.minimum()), formatRaw(maximum), formatRaw(percent), bar.anchor().getSerializedName(), bar.order()), false);
    }

    /**
     * Concentration contexts read the pool of the resource's Aura at the player's position (actual
     * or sensed) and are empty when no Aura is linked; other contexts extract from the player.
     */
    private static Optional<ResourceBarContext.Values> extractValues(ServerPlayer player,
            Holder.Reference<Resource> resource, ResourceBarContext context) {
        // The linked Aura is looked up once from the cache, and a missing link becomes null for
        // both concentration checks.
        Holder<Aura> aura = RegistryCaches.RESOURCE_AURA.get(resource).orElse(null);
        // The contexts are matched by identity against their singleton instances.
        if (context == ActualConcentrationContext.INSTANCE) {
            if (aura == null) return Optional.empty();
            AuraPool pool = AuraService.getPositionAura(player.level(), player.blockPosition()).pool(aura);
            // The actual pool at the player's block position supplies the current amount and
            // maximum, and the minimum is fixed at 0.
            return Optional.of(new ResourceBarContext.Values(pool.amount(), 0, pool.maximum(), -1));
        }
        if (context == EnvironmentConcentrationContext.INSTANCE) {
            if (aura == null) return Optional.empty();
            // This branch matches the one above but reads the sensed aura at the same position.
            AuraPool pool = AuraService.getSensedAura(player.level(), player.blockPosition()).pool(aura);
            return Optional.of(new ResourceBarContext.Values(pool.amount(), 0, pool.maximum(), -1));
        }
        // Every other context reads its values from the player itself.
        return context.extract(player, resource);
    }

    /** Locale-independent value rendering, with symbols for infinities. */
    private static String formatRaw(double value) {
        // NaN and both infinities are caught before Double.toString. For finite values that method
        // gives output independent of locale, such as "2.5" or "1.0E7".
        if (Double.isNaN(value)) return "NaN";
        if (value == Double.POSITIVE_INFINITY) return "∞";
        if (value == Double.NEGATIVE_INFINITY) return "-∞";
        return Double.toString(value);
    }
}
