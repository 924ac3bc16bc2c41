// Stand-in for Minecraft's Bootstrap: fills the built-in registries with the game's own content before mods and datapacks load.
package net.minecraft.server;

import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private Bootstrap() {
    }

    /** Each holder class registers its entries when first touched. */
    public static void bootStrap() {
        // Nothing is frozen or validated here, unlike the game's bootstrap.
        Stream.of(Blocks.AIR, Items.AIR, SoundEvents.GENERIC_EAT, EntityType.PLAYER).forEach(Objects::requireNonNull);
    }
}
