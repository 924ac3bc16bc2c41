// Stand-in for Ponder's Selection: a set of block positions in a scene.
package net.createmod.ponder.api.client.scene;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

public final class Selection {
    final Set<BlockPos> positions;

    Selection(Set<BlockPos> positions) {
        this.positions = positions;
    }

    public Selection add(Selection other) {
        Set<BlockPos> union = new HashSet<>(this.positions);
        union.addAll(other.positions);
        return new Selection(union);
    }
}
