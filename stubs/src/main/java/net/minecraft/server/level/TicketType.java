// Stand-in for Minecraft's TicketType: how long a chunk ticket lasts (0 = until removed) and what it keeps loaded.
package net.minecraft.server.level;

public record TicketType(long timeout, int flags) {
}
