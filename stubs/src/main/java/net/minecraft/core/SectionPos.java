// Stand-in for Minecraft's SectionPos: a 16x16x16 cube of blocks, packed into a long as the game does.
package net.minecraft.core;

/**
 * This is a plain record here, while the game's SectionPos extends Vec3i.
 */
public record SectionPos(int x, int y, int z) {
    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }

    public static int blockToSectionCoord(double block) {
        return (int) Math.floor(block) >> 4;
    }

    public static SectionPos of(BlockPos pos) {
        return new SectionPos(blockToSectionCoord(pos.getX()), blockToSectionCoord(pos.getY()), blockToSectionCoord(pos.getZ()));
    }

    public static SectionPos of(int x, int y, int z) {
        return new SectionPos(x, y, z);
    }

    /** 22 bits of x, 20 bits of y, 22 bits of z. */
    public static long asLong(int x, int y, int z) {
        return (x & 0x3FFFFFL) << 42 | (z & 0x3FFFFFL) << 20 | y & 0xFFFFFL;
    }

    public static int x(long packed) {
        return (int) (packed >> 42);
    }

    public static int z(long packed) {
        return (int) (packed << 22 >> 42);
    }
}
