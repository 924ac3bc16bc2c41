// Stand-in for Minecraft's Commands: the server's command tree, the game's /give and what mods add on RegisterCommandsEvent,
// and running a line.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandExceptionType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.commands.GiveCommand;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The game's own commands (here only /give), then the mods'. */
    public Commands(CommandSelection selection, CommandBuildContext context) {
        GiveCommand.register(this.dispatcher, context);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(this.dispatcher, selection, context));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return this.dispatcher;
    }

    /** Runs one line as the game does: syntax errors answer with their message and the input up to the error. */
    public void performPrefixedCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        ParseResults<CommandSourceStack> parse = this.dispatcher.parse(command, source);
        try {
            validateParseResults(parse);
            this.dispatcher.execute(parse);
        } catch (CommandSyntaxException exception) {
            source.sendFailure(message(exception));
            if (exception.getInput() != null && exception.getCursor() >= 0) {
                int cursor = Math.min(exception.getInput().length(), exception.getCursor());
                MutableComponent context = Component.empty().withStyle(ChatFormatting.GRAY);
                if (cursor > 10) context.append("...");
                context.append(exception.getInput().substring(Math.max(0, cursor - 10), cursor));
                if (cursor < exception.getInput().length())
                    context.append(Component.literal(exception.getInput().substring(cursor)).withStyle(ChatFormatting.RED, ChatFormatting.UNDERLINE));
                context.append(Component.translatable("command.context.here").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
                source.sendFailure(context);
            }
        } catch (RuntimeException exception) {
            source.sendFailure(Component.translatable("command.failed"));
            exception.printStackTrace();
        }
    }

    private static Component message(CommandSyntaxException exception) {
        CommandExceptionType type = exception.getType();
        if (type == CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand()) return Component.translatable("command.unknown.command");
        if (type == CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument()) return Component.translatable("command.unknown.argument");
        return exception.getRawMessage() instanceof Component component ? component : Component.literal(exception.getRawMessage().getString());
    }

    private static void validateParseResults(ParseResults<CommandSourceStack> parse) throws CommandSyntaxException {
        if (!parse.getReader().canRead()) return;
        if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
        StringReader reader = new StringReader(parse.getReader().getString());
        reader.setCursor(parse.getReader().getCursor());
        if (parse.getContext().getRange().isEmpty())
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
        throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().createWithContext(reader);
    }

    /**
     * Only DEDICATED exists here; Minecraft's enum also has ALL and INTEGRATED.
     */
    public enum CommandSelection {
        DEDICATED

    }
}
