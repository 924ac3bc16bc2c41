/*
 * Holds a rift's persistent state: its template data, a revision counter, an expiry, an optional
 * owner and an optional binding made of a dimension, an index and an instance id. Both edit and
 * bind return copies with the revision raised by one. The stream codec reuses CODEC through
 * registry access, and absent optional fields decode as -1 or empty.
 */
package com.fenvonex.mxt.runtime.rift;

import com.fenvonex.mxt.data.rift.RiftTemplate;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record RiftRecord(
		UUID id,
		long revision,
		RiftTemplate data,
		long expiresAt,
		Optional<UUID> owner,
		Optional<Identifier> boundDimension,
		int boundIndex,
		Optional<UUID> boundInstance
) {
	public static final Codec<RiftRecord> CODEC = RecordCodecBuilder.create(i -> i.group(
			UUIDUtil.CODEC.fieldOf("id").forGetter(RiftRecord::id),
			Codec.LONG.fieldOf("revision").forGetter(RiftRecord::revision),
			RiftTemplate.CODEC.fieldOf("data").forGetter(RiftRecord::data),
			Codec.LONG.optionalFieldOf("expires_at", -1L).forGetter(RiftRecord::expiresAt),
			UUIDUtil.CODEC.optionalFieldOf("owner").forGetter(RiftRecord::owner),
			Identifier.CODEC.optionalFieldOf("bound_dimension").forGetter(RiftRecord::boundDimension),
			Codec.INT.optionalFieldOf("bound_index", -1).forGetter(RiftRecord::boundIndex),
			UUIDUtil.CODEC.optionalFieldOf("bound_instance").forGetter(RiftRecord::boundInstance)
	).apply(i, RiftRecord::new));

	public static final StreamCodec<RegistryFriendlyByteBuf, RiftRecord> STREAM_CODEC =
			ByteBufCodecs.fromCodecWithRegistries(CODEC);

	/**
	 * A negative expiresAt, the default when the field is absent, never expires; otherwise the
	 * record is expired from that tick onward.
	 */
	public boolean expired(long now) {
		return this.expiresAt >= 0 && now >= this.expiresAt;
	}

	/**
	 * Keeps the id and owner. Without preserveBinding all three binding fields are reset, the
	 * index to -1, so a record at revision 3 bound to index 2 becomes revision 4 and unbound.
	 */
	public RiftRecord edit(RiftTemplate data, long expiresAt, boolean preserveBinding) {
		return new RiftRecord(
				this.id,
				this.revision + 1,
				data,
				expiresAt,
				this.owner,
				preserveBinding ? this.boundDimension : Optional.empty(),
				preserveBinding ? this.boundIndex : -1,
				preserveBinding ? this.boundInstance : Optional.empty()
		);
	}

	/**
	 * Replaces all three binding fields at once and keeps the data, expiry and owner.
	 */
	public RiftRecord bind(Identifier dimension, int index, UUID instanceId) {
		return new RiftRecord(
				this.id,
				this.revision + 1,
				this.data,
				this.expiresAt,
				this.owner,
				Optional.of(dimension),
				index,
				Optional.of(instanceId)
		);
	}
}
