// Stand-in for Minecraft's Blocks: the blocks the mod names, registered in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block AIR = register("air", false, false);
    public static final Block DIRT = register("dirt", true, false);
    public static final Block SNOW_BLOCK = register("snow_block", true, false);
    public static final Block WHITE_CONCRETE = register("white_concrete", true, false);
    public static final Block LAVA = register("lava", false, true);
    public static final Block FIRE = register("fire", false, false);
    public static final Block SOUL_FIRE = register("soul_fire", false, false);
    public static final Block CACTUS = register("cactus", true, false);
    public static final Block MAGMA_BLOCK = register("magma_block", true, false);
    public static final Block CAMPFIRE = register("campfire", true, false);
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", true, false);
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", false, false);
    public static final Block POWDER_SNOW = register("powder_snow", false, false);

    private Blocks() {
    }

    private static Block register(String name, boolean hasCollision, boolean liquid) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), new Block(hasCollision, liquid));
    }
}
