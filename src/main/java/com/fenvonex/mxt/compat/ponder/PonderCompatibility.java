/*
 * Registers three catnip command argument types under the mxt namespace when the command-argument
 * registry fires its registration event. Each type is added only if the argument type table does
 * not yet recognise its class. A class that is already mapped is left as it is and does not get a
 * second mapping.
 */
package com.fenvonex.mxt.compat.ponder;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.function.Supplier;

import net.createmod.catnip.impl.command.argument.ConfigIdArgument;
import net.createmod.catnip.impl.command.argument.ConfigPathArgument;
import net.createmod.catnip.impl.command.argument.ModIdArgument;
import net.minecraft.commands.synchronization.ArgumentTypeInfos;
import net.minecraft.commands.synchronization.SingletonArgumentInfo;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber
public final class PonderCompatibility {
    private PonderCompatibility() {
    }

    @SubscribeEvent
    public static void registerArguments(RegisterEvent event) {
        // RegisterEvent fires once per registry, so every other registry key returns here without
        // doing anything.
        if (!event.getRegistryKey().equals(Registries.COMMAND_ARGUMENT_TYPE))
            return;
        register(event, "catnip_mod_id", ModIdArgument.class, ModIdArgument::new);
        register(event, "catnip_config_id", ConfigIdArgument.class, ConfigIdArgument::new);
        register(event, "catnip_config_path", ConfigPathArgument.class, ConfigPathArgument::new);
    }

    /**
     * The supplier passed to event.register runs registerByClass. That call records the
     * class-to-info mapping and returns the info that is stored under mxt:<name>. The contextFree
     * wrapper builds each argument with factory.
     */
    private static <A extends ArgumentType<?>> void register(RegisterEvent event, String name, Class<A> type, Supplier<A> factory) {
        // The class is skipped if it already has a mapping, for example when ModIdArgument is
        // already registered under another name.
        if (ArgumentTypeInfos.isClassRecognized(type))
            return;
        event.register(Registries.COMMAND_ARGUMENT_TYPE, Identifier.fromNamespaceAndPath("mxt", name), () -> ArgumentTypeInfos.registerByClass(type, SingletonArgumentInfo.contextFree(factory)));
    }
}
