/*
 * Keeps an in-memory index of rift meshes by id, with lookups by the 16-block sections and chunks
 * that their bounds touch. index and remove keep the section, chunk and occupied multimaps
 * consistent with each other, using occupied as the reverse map for removal. The constructor
 * builds meshes only for records whose shape triangulates, silently skipping the rest.
 */
package com.fenvonex.mxt.runtime.rift;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;
import com.fenvonex.saturn.util.dispatcher.TickDispatcher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public final class RiftRuntime implements AutoCloseable {
	public final TickDispatcher<UUID> expiry = new TickDispatcher<>(0L, 0L);
	private final Map<UUID, RiftGeometry.Mesh> meshes = new HashMap<>();
	/**
	 * Section keys map to rift ids; chunks is the same data collapsed to columns, and occupied
	 * lists each id's section keys.
	 */
	private final SetMultimap<Long, UUID> sections = LinkedHashMultimap.create();
	private final SetMultimap<Long, UUID> chunks = LinkedHashMultimap.create();
	private final SetMultimap<UUID, Long> occupied = LinkedHashMultimap.create();

	public RiftRuntime(List<RiftRecord> records) {
		for (RiftRecord record : records) RiftGeometry.triangulate(record.data().shape())
				.result()
				.ifPresent(triangles -> this.put(record, RiftGeometry.mesh(record.data().shape(), record.data().placement(), triangles)));
	}

	public @Nullable RiftGeometry.Mesh mesh(UUID id) {
		return this.meshes.get(id);
	}

	public boolean isEmpty() {
		return this.meshes.isEmpty();
	}

	/**
	 * Counts the rifts already in each section touched by the padded bounds, leaving out the one
	 * being replaced; with a limit of 2, a section holding A and B still fits when A is being
	 * replaced, since the count is 1.
	 */
	public boolean fits(@Nullable UUID replacing, RiftGeometry.Mesh mesh, int sectionLimit) {
		for (long key : sections(mesh.bounds().inflate(0.5))) {
			Set<UUID> ids = this.sections.get(key);
			int count = ids.size() - (replacing != null && ids.contains(replacing) ? 1 : 0);

			if (count >= sectionLimit)
                return false;
        }

		return true;
	}

	public void put(RiftRecord record, RiftGeometry.Mesh mesh) {
		// index calls remove, which also drops the mesh, so the mesh has to be stored after
		// indexing.
		this.index(record.id(), mesh.bounds());
		this.meshes.put(record.id(), mesh);
	}

	public void index(UUID id, AABB bounds) {
		this.remove(id);

		// The half-block padding matches fits, so both count the same sections.
		Set<Long> keys = sections(bounds.inflate(0.5));
		this.occupied.putAll(id, keys);

		for (long key : keys) {
			this.sections.put(key, id);
			// Several sections in one column map to the same chunk key, and the set keeps just one
			// entry per id.
			this.chunks.put(ChunkPos.pack(SectionPos.x(key), SectionPos.z(key)), id);
		}
	}

	/**
	 * Drops only the mesh: query and inChunk still report the id while mesh returns null.
	 */
	public void evict(UUID id) {
		this.meshes.remove(id);
	}

	public Set<UUID> inChunk(long chunk) {
		// Returns the multimap's view, which changes as rifts are indexed or removed.
		return this.chunks.get(chunk);
	}

	public void remove(UUID id) {
		this.meshes.remove(id);

		for (long key : this.occupied.removeAll(id)) {
			this.sections.remove(key, id);
			this.chunks.remove(ChunkPos.pack(SectionPos.x(key), SectionPos.z(key)), id);
		}
	}

	public Set<UUID> query(AABB bounds) {
		Set<UUID> result = new HashSet<>();

		// Unlike index, the bounds are not padded here.
		for (long key : sections(bounds))
            result.addAll(this.sections.get(key));

		return result;
	}

	private static Set<Long> sections(AABB box) {
		Set<Long> result = new HashSet<>();

		// Block coordinates are floored to sections of 16: an x of -0.3 falls in section -1 and
		// 15.9 in section 0.
		for (int x = SectionPos.blockToSectionCoord(box.minX); x <= SectionPos.blockToSectionCoord(box.maxX); x++)
			for (int y = SectionPos.blockToSectionCoord(box.minY); y <= SectionPos.blockToSectionCoord(box.maxY); y++)
				for (int z = SectionPos.blockToSectionCoord(box.minZ); z <= SectionPos.blockToSectionCoord(box.maxZ); z++)
					result.add(SectionPos.asLong(x, y, z));

		return result;
	}

	@Override
	public void close() {
		this.expiry.clear();
		this.meshes.clear();
		this.sections.clear();
		this.occupied.clear();
		this.chunks.clear();
	}
}
