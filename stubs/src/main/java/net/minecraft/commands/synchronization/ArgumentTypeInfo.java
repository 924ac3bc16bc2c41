// Stand-in for Minecraft's ArgumentTypeInfo: how an argument type is described to clients; registered by id.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

/**
 * Empty here; Minecraft's interface also serializes an argument's settings for the network.
 */
public interface ArgumentTypeInfo<A extends ArgumentType<?>, T> {
}
