// Stand-in for Minecraft's InteractionResult: how an interaction ended (a success may be server-side only).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    SUCCESS_SERVER,
    CONSUME,
    FAIL,
    PASS
}
