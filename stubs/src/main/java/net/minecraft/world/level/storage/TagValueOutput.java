// Stand-in for Minecraft's TagValueOutput: a ValueOutput that builds a CompoundTag.
package net.minecraft.world.level.storage;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.util.ProblemReporter;

public final class TagValueOutput extends ValueOutput {
    private TagValueOutput(HolderLookup.Provider registries) {
        super(new CompoundTag(), registries.createSerializationContext(NbtOps.INSTANCE));
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
        // Ignores the reporter, which in the game collects encoding problems.
        return new TagValueOutput(registries);
    }

    public CompoundTag buildResult() {
        return this.tag;
    }
}
