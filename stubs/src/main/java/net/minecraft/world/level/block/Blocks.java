// Stand-in for Minecraft's Blocks: the blocks the mod names, registered in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", BlockBehaviour.Properties.of().noCollision());
    public static final Block DIRT = register("dirt", BlockBehaviour.Properties.of());
    public static final Block SNOW_BLOCK = register("snow_block", BlockBehaviour.Properties.of());
    public static final Block WHITE_CONCRETE = register("white_concrete", BlockBehaviour.Properties.of());
    public static final Block LAVA = register("lava", BlockBehaviour.Properties.of().noCollision().liquid());
    public static final Block FIRE = register("fire", BlockBehaviour.Properties.of().noCollision());
    public static final Block SOUL_FIRE = register("soul_fire", BlockBehaviour.Properties.of().noCollision());
    public static final Block CACTUS = register("cactus", BlockBehaviour.Properties.of());
    public static final Block MAGMA_BLOCK = register("magma_block", BlockBehaviour.Properties.of());
    /**
     * Collides as a full cube here; the game's campfire is only 7/16 of a block tall.
     */
    public static final Block CAMPFIRE = register("campfire", BlockBehaviour.Properties.of());
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", BlockBehaviour.Properties.of());
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", BlockBehaviour.Properties.of().noCollision());
    /**
     * Never collides here; in the game powder snow holds up entities wearing leather boots.
     */
    public static final Block POWDER_SNOW = register("powder_snow", BlockBehaviour.Properties.of().noCollision());

    private Blocks() {
    }

    private static Block register(String name, BlockBehaviour.Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), new Block(properties));
    }
}
