// Stand-in for Catnip's ConfigPathArgument: a command argument naming a config entry by its dotted path.
package net.createmod.catnip.impl.command.argument;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;

public class ConfigPathArgument implements ArgumentType<String> {
    @Override
    public String parse(StringReader reader) {
        return reader.readUnquotedString();
    }
}
