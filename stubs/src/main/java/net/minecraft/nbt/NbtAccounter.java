// Stand-in for Minecraft's NbtAccounter: the read quota NbtIo takes; this one sets no limit.
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {}

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
