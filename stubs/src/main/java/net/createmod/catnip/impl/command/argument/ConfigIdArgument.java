// Stand-in for Catnip's ConfigIdArgument: a command argument naming a config as modid:side.
package net.createmod.catnip.impl.command.argument;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;

import net.createmod.catnip.api.config.ConfigId;
import net.createmod.catnip.api.config.ConfigSide;

/**
 * Reads "ponder:client" as ponder and CLIENT; an unknown side throws IllegalArgumentException from
 * valueOf.
 */
public class ConfigIdArgument implements ArgumentType<ConfigId> {
    @Override
    public ConfigId parse(StringReader reader) throws CommandSyntaxException {
        String modId = reader.readUnquotedString();
        reader.expect(':');
        return new ConfigId(modId, ConfigSide.valueOf(reader.readUnquotedString().toUpperCase(Locale.ROOT)));
    }
}
