/*
 * Stores a compact, serialisable summary of a rift: its id, the packed chunk holding the centre of
 * its bounds, its revision, the bounds corners, its expiry and an optional owner. A missing
 * expires_at decodes as -1, which expired treats as never expiring.
 */
package com.fenvonex.mxt.runtime.rift;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record RiftLocation(
		UUID id,
		long chunk,
		long revision,
		Vec3 min,
		Vec3 max,
		long expiresAt,
		Optional<UUID> owner
) {
	public static final Codec<RiftLocation> CODEC = RecordCodecBuilder.create(i -> i.group(
			UUIDUtil.CODEC.fieldOf("id").forGetter(RiftLocation::id),
			Codec.LONG.fieldOf("chunk").forGetter(RiftLocation::chunk),
			Codec.LONG.fieldOf("revision").forGetter(RiftLocation::revision),
			Vec3.CODEC.fieldOf("min").forGetter(RiftLocation::min),
			Vec3.CODEC.fieldOf("max").forGetter(RiftLocation::max),
			Codec.LONG.optionalFieldOf("expires_at", -1L).forGetter(RiftLocation::expiresAt),
			UUIDUtil.CODEC.optionalFieldOf("owner").forGetter(RiftLocation::owner)
	).apply(i, RiftLocation::new));

	/**
	 * The chunk is taken from the bounds' centre: a centre of (17.5, 64, -0.5) falls in block (17,
	 * 64, -1) and so in chunk (1, -1).
	 */
	public static RiftLocation of(RiftRecord record, RiftGeometry.Mesh mesh) {
		var bounds = mesh.bounds();

		return new RiftLocation(record.id(),
				ChunkPos.containing(BlockPos.containing(bounds.getCenter())).pack(),
				record.revision(),
				bounds.getMinPosition(),
				bounds.getMaxPosition(),
				record.expiresAt(),
				record.owner());
	}

	public AABB bounds() {
		return new AABB(this.min, this.max);
	}

	public boolean expired(long now) {
		// A negative expiry never expires; otherwise the location counts as expired from the
		// expiry tick onward, including the tick itself.
		return this.expiresAt >= 0 && now >= this.expiresAt;
	}
}
