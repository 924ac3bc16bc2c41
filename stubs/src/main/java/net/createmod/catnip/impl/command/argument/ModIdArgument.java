// Stand-in for Catnip's ModIdArgument: a command argument naming a mod.
package net.createmod.catnip.impl.command.argument;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;

public class ModIdArgument implements ArgumentType<String> {
    @Override
    public String parse(StringReader reader) {
        return reader.readUnquotedString();
    }
}
