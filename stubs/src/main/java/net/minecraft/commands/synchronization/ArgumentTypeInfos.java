// Stand-in for Minecraft's ArgumentTypeInfos: which info describes each argument type class.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.HashMap;
import java.util.Map;

public final class ArgumentTypeInfos {
    private static final Map<Class<?>, ArgumentTypeInfo<?, ?>> BY_CLASS = new HashMap<>();

    private ArgumentTypeInfos() {
    }

    public static synchronized <A extends ArgumentType<?>, T, I extends ArgumentTypeInfo<A, T>> I registerByClass(Class<A> type, I info) {
        BY_CLASS.put(type, info);
        return info;
    }

    public static synchronized boolean isClassRecognized(Class<?> type) {
        return BY_CLASS.containsKey(type);
    }
}
