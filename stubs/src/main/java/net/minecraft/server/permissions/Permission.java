// Stand-in for Minecraft's Permission: a check that needs at least one operator level.
package net.minecraft.server.permissions;

public record Permission(int level) {
}
