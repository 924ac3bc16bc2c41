// Stand-in for Ponder's SceneBuildingUtil: helpers for scene programs.
package net.createmod.ponder.api.client.scene;

import java.util.Set;

import net.minecraft.core.BlockPos;

public class SceneBuildingUtil {
    private final SelectionUtil select = new SelectionUtil();

    public SelectionUtil select() {
        return this.select;
    }

    /**
     * Only single-position selections exist here; Ponder's SelectionUtil also selects cuboids and
     * layers.
     */
    public static class SelectionUtil {
        public Selection position(BlockPos pos) {
            return new Selection(Set.of(pos.immutable()));
        }
    }
}
