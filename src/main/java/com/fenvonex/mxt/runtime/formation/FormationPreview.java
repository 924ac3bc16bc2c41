package com.fenvonex.mxt.runtime.formation;

import com.fenvonex.mxt.data.formation.Formation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

// How a formation reads as a build structure: a pure transform over formation data.
public record FormationPreview(List<Formation.RequiredBlock> blocks, int width, int height, int depth) {
    /**
     * Cap on raw entries, checked before duplicates merge, so repeated offsets count toward it.
     */
    public static final int MAX_BLOCKS = 4096;
    // Largest allowed extent of the build along any axis.
    public static final int MAX_SPAN = 64;
    // Border of the base plate around the footprint.
    public static final int BASE_PLATE_BORDER = 1;

    public FormationPreview {
        // The copy keeps the record's list unmodifiable regardless of what the caller passed.
        blocks = List.copyOf(blocks);
    }

    // Normalizes a raw build definition into a preview: duplicate offsets merge (last one
    // wins), air is dropped, the footprint is centered in a square, and the build rests one
    // block above the base plate. Empty when nothing would render, or when the build has more
    // than MAX_BLOCKS entries or spans more than MAX_SPAN along any axis.
    public static Optional<FormationPreview> prepare(List<Formation.RequiredBlock> structure) {
        if (structure.isEmpty() || structure.size() > MAX_BLOCKS) return Optional.empty();

        Map<BlockPos, Formation.RequiredBlock> merged = new LinkedHashMap<>();
        // LinkedHashMap keeps the first-seen order of each offset while a later entry replaces its
        // state.
        for (Formation.RequiredBlock block : structure) merged.put(block.offset(), block);
        List<Formation.RequiredBlock> blocks = merged.values().stream()
                .filter(block -> !block.state().isAir())
                .toList();
        if (blocks.isEmpty()) return Optional.empty();

        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (Formation.RequiredBlock block : blocks) {
            BlockPos pos = block.offset();
            minX = Math.min(minX, pos.getX());
            minY = Math.min(minY, pos.getY());
            minZ = Math.min(minZ, pos.getZ());
            maxX = Math.max(maxX, pos.getX());
            maxY = Math.max(maxY, pos.getY());
            maxZ = Math.max(maxZ, pos.getZ());
        }
        // The difference is taken in long so extreme offsets cannot overflow. Integer.MIN_VALUE to
        // Integer.MAX_VALUE would wrap in int.
        long width = (long) maxX - minX + 1;
        long height = (long) maxY - minY + 1;
        long depth = (long) maxZ - minZ + 1;
        if (width > MAX_SPAN || height > MAX_SPAN || depth > MAX_SPAN) return Optional.empty();

        // Square footprint; the remainder pads toward the high side. Offsets are subtracted in
        // long first, and since the spans are bounded just above, the narrowing is exact.
        int side = (int) Math.max(width, depth);
        int x = minX, y = minY, z = minZ;
        // Example: width 3, depth 6 gives side 6 and padX 1. Columns land at x 1 to 3,
        // leaving one spare column low and two high.
        int padX = (side - (int) width) / 2;
        int padZ = (side - (int) depth) / 2;
        // The lowest block ends up at y = BASE_PLATE_BORDER, which is one above the plate at y =
        // 0.
        List<Formation.RequiredBlock> normalized = blocks.stream()
                .map(block -> new Formation.RequiredBlock(
                        new BlockPos((int) ((long) block.offset().getX() - x) + padX, (int) ((long) block.offset().getY() - y) + BASE_PLATE_BORDER, (int) ((long) block.offset().getZ() - z) + padZ),
                        block.state()))
                .toList();
        // The stored width and depth are the real spans, not the padded square side.
        return Optional.of(new FormationPreview(normalized, (int) width, (int) height, (int) depth));
    }

    // The base plate is square: the footprint plus a one-block border on every side.
    public int basePlateSize() {
        // Example: width 3, depth 6 gives 6 + 2 = 8.
        return Math.max(this.width, this.depth) + BASE_PLATE_BORDER * 2;
    }

    // The structure plus a base plate at y = 0 under it, inset by the border, laid out as a
    // checkerboard of snow blocks and white concrete.
    public List<Formation.RequiredBlock> displayBlocks() {
        int size = basePlateSize();
        ArrayList<Formation.RequiredBlock> display = new ArrayList<>(this.blocks.size() + size * size);
        // The plate spans -1 to side inclusive, covering the footprint 0 to side - 1 plus the
        // border. Side 6 runs from -1 to 6.
        for (int x = -BASE_PLATE_BORDER; x < size - BASE_PLATE_BORDER; x++)
            for (int z = -BASE_PLATE_BORDER; z < size - BASE_PLATE_BORDER; z++)
                display.add(new Formation.RequiredBlock(new BlockPos(x, 0, z),
                        ((x + z) % 2 == 0 ? Blocks.SNOW_BLOCK : Blocks.WHITE_CONCRETE).defaultBlockState()));
        // Structure blocks come after the plate in the list.
        display.addAll(this.blocks);
        return List.copyOf(display);
    }
}
