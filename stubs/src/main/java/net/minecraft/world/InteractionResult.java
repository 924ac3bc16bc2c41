// Stand-in for Minecraft's InteractionResult: how an interaction ended (a success may be server-side only).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    SUCCESS_SERVER,
    CONSUME,
    FAIL,
    PASS,
    /** A block's use with an item passed on so its use with an empty hand runs. */
    TRY_WITH_EMPTY_HAND
}
