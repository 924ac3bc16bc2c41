/*
 * Defines a formation as data and checks whether it has been built in the world. The direct codec
 * bounds the structure list and the radius, and defaults everything else to empty or to targeting
 * all entities. The nested RequiredBlock ties a block state to an offset and has both a data codec
 * and a network codec. standsAt compares that structure against a live level around a given
 * controller position.
 */
package com.fenvonex.mxt.data.formation;

import com.fenvonex.mxt.data.formation.builtin.BuffFormationAction;
import com.fenvonex.mxt.runtime.formation.FormationPreview;
import com.fenvonex.saturn.data.cost.Cost;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A formation definition: the blocks that must stand around its controller, the radius it acts
 * in, which entities there it acts on ({@code target}: all, the owners' allies, or the owners), what
 * raising it and keeping it up cost, and its actions.
 */
public record Formation(List<RequiredBlock> structure, double radius, BuffFormationAction.TargetMode target,
                        List<Cost> activationCosts, List<Cost> maintenanceCosts, List<FormationActionType> actions) {
    /**
     * The structure is capped where the preview and its payload stop; the radius reaches as far as
     * a stroke may. Maintenance costs are paid every FormationIntervals.PERIOD ticks.
     */
    public static final Codec<Formation> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            RequiredBlock.CODEC.listOf(0, FormationPreview.MAX_BLOCKS).optionalFieldOf("structure", List.of()).forGetter(Formation::structure),
            Codec.doubleRange(1, FormationStroke.MAX_RADIUS).fieldOf("radius").forGetter(Formation::radius),
            BuffFormationAction.TargetMode.CODEC.optionalFieldOf("target", BuffFormationAction.TargetMode.ALL).forGetter(Formation::target),
            Cost.LIST_CODEC.optionalFieldOf("activation_costs", List.of()).forGetter(Formation::activationCosts),
            Cost.LIST_CODEC.optionalFieldOf("maintenance_costs", List.of()).forGetter(Formation::maintenanceCosts),
            FormationActionType.CODEC.listOf().optionalFieldOf("actions", List.of()).forGetter(Formation::actions)
    ).apply(i, Formation::new));

    /** True when every required block stands at its offset from the controller. */
    public boolean standsAt(Level level, BlockPos controller) {
        // An empty structure skips the loop, so the formation counts as standing around any
        // controller.
        for (RequiredBlock block : this.structure) {
            BlockPos offset = block.offset();
            // Compares the whole block state, properties included, and stops at the first
            // mismatch; e.g. offset (2, 0, -1) from a controller at (10, 64, 10) checks (12, 64,
            // 9).
            if (!level.getBlockState(controller.offset(offset.getX(), offset.getY(), offset.getZ())).equals(block.state())) return false;
        }
        return true;
    }

    /** A block the formation needs, at an offset from its controller. */
    public record RequiredBlock(BlockPos offset, BlockState state) {
        /**
         * Both fields are required; offset is relative to the controller, not a world position.
         */
        public static final Codec<RequiredBlock> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockPos.CODEC.fieldOf("offset").forGetter(RequiredBlock::offset),
                BlockState.CODEC.fieldOf("state").forGetter(RequiredBlock::state)
        ).apply(i, RequiredBlock::new));
        /**
         * Sends the offset with the block position codec and the state through its data codec with
         * registry access, so clients get the same required blocks that were decoded.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RequiredBlock> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, RequiredBlock::offset,
                ByteBufCodecs.fromCodecWithRegistries(BlockState.CODEC), RequiredBlock::state,
                RequiredBlock::new);
    }
}
