// Stand-in for Minecraft's SingletonArgumentInfo: the info of an argument type that has no settings.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.function.Supplier;

public record SingletonArgumentInfo<A extends ArgumentType<?>>(Supplier<A> factory) implements ArgumentTypeInfo<A, SingletonArgumentInfo<A>> {
    public static <A extends ArgumentType<?>> SingletonArgumentInfo<A> contextFree(Supplier<A> factory) {
        return new SingletonArgumentInfo<>(factory);
    }
}
