/*
 * Maps each controller position to its running formation instance. Saving flattens the map into a
 * list of entries, and loading rebuilds it in list order.
 */
package com.fenvonex.mxt.attachment;

import com.fenvonex.mxt.runtime.formation.FormationInstance;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

/** A level's active formations by controller position, saved with the level. */
public final class FormationWorldAttachment {
    /**
     * Each entry stores its controller position next to the instance's own fields in one object.
     */
    public static final MapCodec<FormationWorldAttachment> CODEC = Entry.CODEC.codec().listOf().fieldOf("formations").xmap(
            FormationWorldAttachment::new, world -> world.formations.entrySet().stream().map(e -> new Entry(e.getKey(), e.getValue())).toList());
    /**
     * Linked, so formations are saved in the order they were added.
     */
    private final Map<BlockPos, FormationInstance> formations = new LinkedHashMap<>();

    public FormationWorldAttachment() {
    }

    private FormationWorldAttachment(List<Entry> entries) {
        // If two saved entries share a controller position, the later one wins.
        for (Entry entry : entries) this.formations.put(entry.controller(), entry.instance());
    }

    /** The live map: the formation runtime adds and removes through it. */
    public Map<BlockPos, FormationInstance> formations() {
        return this.formations;
    }

    private record Entry(BlockPos controller, FormationInstance instance) {
        static final MapCodec<Entry> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                BlockPos.CODEC.fieldOf("controller").forGetter(Entry::controller),
                FormationInstance.CODEC.forGetter(Entry::instance)
        ).apply(i, Entry::new));
    }
}
