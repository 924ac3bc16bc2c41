/*
 * Tracks a world's rifts in three layers. Saved locations are keyed by id. Records are loaded only
 * while in use. A lazily built RiftRuntime indexes both. put writes all three layers, evict drops
 * the record and its runtime entry, and remove also forgets the location. release tears down the
 * runtime and records but keeps locations, so the next runtime() call rebuilds from what was
 * saved.
 */
package com.fenvonex.mxt.attachment;

import com.fenvonex.mxt.runtime.rift.RiftGeometry;
import com.fenvonex.mxt.runtime.rift.RiftLocation;
import com.fenvonex.mxt.runtime.rift.RiftRecord;
import com.fenvonex.mxt.runtime.rift.RiftRuntime;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Attachment coordinate owner: world.
 */
public final class RiftWorldAttachment {
    /**
     * Only locations are serialized. Records and the runtime exist only in memory and start empty
     * after loading.
     */
    public static final MapCodec<RiftWorldAttachment> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            RiftLocation.CODEC.listOf().lenientOptionalFieldOf("locations", List.of()).forGetter(RiftWorldAttachment::locations)
    ).apply(i, RiftWorldAttachment::new));
    private final Map<UUID, RiftLocation> locations = new LinkedHashMap<>();
    private final Map<UUID, RiftRecord> records = new LinkedHashMap<>();
    @Nullable
    private RiftRuntime runtime;

    public RiftWorldAttachment() {
    }

    private RiftWorldAttachment(List<RiftLocation> locations) {
        for (RiftLocation location : locations) this.locations.put(location.id(), location);
    }

    public List<RiftLocation> locations() {
        return List.copyOf(this.locations.values());
    }

    @Nullable
    public RiftLocation location(UUID id) {
        return this.locations.get(id);
    }

    public List<RiftRecord> records() {
        return List.copyOf(this.records.values());
    }

    @Nullable
    public RiftRecord get(UUID id) {
        return this.records.get(id);
    }

    public void put(RiftRecord record, RiftGeometry.Mesh mesh) {
        // The stored location is derived from the record together with its mesh, so re-putting an
        // id overwrites the saved entry with the new data.
        this.locations.put(record.id(), RiftLocation.of(record, mesh));
        this.records.put(record.id(), record);
        this.runtime().put(record, mesh);
    }

    // Drops the loaded record but keeps its stored location
    public void evict(UUID id) {
        this.records.remove(id);
        this.runtime().evict(id);
    }

    public void remove(UUID id) {
        // Unlike evict, this also drops the saved location, so the rift is no longer written out
        // by CODEC.
        this.locations.remove(id);
        this.records.remove(id);
        this.runtime().remove(id);
    }

    public RiftRuntime runtime() {
        // On first use, every stored location is indexed by its bounds. Each loaded record is then
        // re-meshed from its shape and placement. A record whose shape fails to triangulate gets
        // no mesh, yet its location stays indexed.
        if (this.runtime == null) {
            this.runtime = new RiftRuntime(List.of());
            for (RiftLocation location : this.locations.values()) this.runtime.index(location.id(), location.bounds());
            for (RiftRecord record : this.records.values())
                RiftGeometry.triangulate(record.data().shape()).result().ifPresent(triangles -> this.runtime.put(record, RiftGeometry.mesh(record.data().shape(), record.data().placement(), triangles)));
        }
        return this.runtime;
    }

    public void release() {
        // Records are cleared as well, so a runtime rebuilt after this call starts from locations
        // alone.
        if (this.runtime != null) this.runtime.close();
        this.runtime = null;
        this.records.clear();
    }
}
