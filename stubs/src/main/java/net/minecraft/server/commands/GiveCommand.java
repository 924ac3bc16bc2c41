// Stand-in for Minecraft's GiveCommand: /give <targets> <item> [<count>] puts new stacks of an item into each target player's
// inventory, dropping what doesn't fit. Item components in the argument are not read.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class GiveCommand {
    private GiveCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        // Targets may be any entities; non-players are skipped yet still counted in the message
        // and result, while the game's give accepts only players.
        dispatcher.register(Commands.literal("give").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(Commands.argument("targets", EntityArgument.entities())
                        .then(Commands.argument("item", ResourceArgument.resource(context, Registries.ITEM))
                                .executes(command -> give(command, 1))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1, Integer.MAX_VALUE))
                                        .executes(command -> give(command, IntegerArgumentType.getInteger(command, "count")))))));
    }

    private static int give(CommandContext<CommandSourceStack> command, int count) throws CommandSyntaxException {
        Holder<Item> item = ResourceArgument.getResource(command, "item", Registries.ITEM);
        Collection<? extends Entity> targets = EntityArgument.getEntities(command, "targets");
        // The whole count goes into one stack with no cap; the game splits it into full stacks and
        // refuses more than 100 stacks' worth.
        for (Entity target : targets)
            if (target instanceof Player player) player.getInventory().placeItemBackInInventory(new ItemStack(item.value(), count));
        Component name = item.value().getDefaultInstance().getHoverName();
        command.getSource().sendSuccess(() -> targets.size() == 1
                ? Component.translatable("commands.give.success.single", count, name, targets.iterator().next().getDisplayName())
                : Component.translatable("commands.give.success.multiple", count, name, targets.size()), true);
        return targets.size();
    }
}
