/*
 * Keeps a chunk's rift records keyed by their id, in the order each id was first added. CODEC
 * saves and loads them as a list under "portals".
 */
package com.fenvonex.mxt.attachment;

import com.fenvonex.mxt.runtime.rift.RiftRecord;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Attachment coordinate owner: chunk.
 */
public final class RiftChunkAttachment {
    /**
     * Because the field is lenient, a missing or unreadable "portals" entry decodes as an empty
     * list instead of failing the whole attachment.
     */
    public static final MapCodec<RiftChunkAttachment> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            RiftRecord.CODEC.listOf().lenientOptionalFieldOf("portals", List.of()).forGetter(RiftChunkAttachment::records)
    ).apply(i, RiftChunkAttachment::new));
    private final Map<UUID, RiftRecord> records = new LinkedHashMap<>();

    public RiftChunkAttachment() {
    }

    private RiftChunkAttachment(List<RiftRecord> records) {
        // If the list holds two records with the same id, the later record wins but keeps the
        // earlier one's position in the order.
        for (RiftRecord record : records)
            this.records.put(record.id(), record);
    }

    public List<RiftRecord> records() {
        // Returns an unmodifiable snapshot, so later put or remove calls don't show in a list
        // already handed out.
        return List.copyOf(this.records.values());
    }

    @Nullable
    public RiftRecord get(UUID id) {
        return this.records.get(id);
    }

    public void put(RiftRecord record) {
        this.records.put(record.id(), record);
    }

    public void remove(UUID id) {
        this.records.remove(id);
    }
}
