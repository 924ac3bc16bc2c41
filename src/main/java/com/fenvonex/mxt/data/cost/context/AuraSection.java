package com.fenvonex.mxt.data.cost.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/// The identity of one 16³ section in a dimension: section coordinates of a
/// block.
public record AuraSection(ResourceKey<Level> dimension, int chunkX, int chunkZ, int sectionY) {
    public static AuraSection of(ResourceKey<Level> dimension, BlockPos pos) {
        // Block coordinates are floored to sections, so x = -1 lands in section -1 and x = 17 in
        // section 1. Horizontally the section coordinates equal chunk coordinates.
        return new AuraSection(dimension,
                SectionPos.blockToSectionCoord(pos.getX()),
                SectionPos.blockToSectionCoord(pos.getZ()),
                SectionPos.blockToSectionCoord(pos.getY()));
    }
}
