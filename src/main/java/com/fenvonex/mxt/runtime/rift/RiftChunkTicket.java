/*
 * Reference-counts a rift chunk ticket of radius 2 so several callers can keep the same area
 * loaded. acquire finds or creates one Shared entry per level and chunk position and hands out a
 * handle, and each handle's close drops one reference, with the last release removing the ticket.
 * unload and clear force-release every entry for one level or for all levels, after which any
 * outstanding handles close as no-ops.
 */
package com.fenvonex.mxt.runtime.rift;

import com.fenvonex.mxt.MiXianTu;
import com.fenvonex.mxt.registry.MxtTicketTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public final class RiftChunkTicket implements AutoCloseable {
	private static final int RADIUS = 2;
	private static final Map<Key, Shared> ACTIVE = new HashMap<>();
	private final Shared shared;
	private boolean closed;

	private RiftChunkTicket(Shared shared) {
		this.shared = shared;
	}

	public static RiftChunkTicket acquire(ServerLevel level, ChunkPos pos) {
		Key key = new Key(level, pos);
		// Key is a record, so every acquire for an equal level and position reuses the same
		// Shared.
		Shared shared = ACTIVE.computeIfAbsent(key, Shared::new);
		RiftChunkTicket ticket = new RiftChunkTicket(shared);
		// The count is raised before the ticket is added so that a failing add can go through
		// close, which releases the entry when this was its only holder, before the error is
		// rethrown.
		shared.references++;
		try {
			level.getChunkSource().addTicketWithRadius(MxtTicketTypes.RIFT.get(), pos, RADIUS);
		} catch (RuntimeException | Error failure) {
			ticket.close();
			throw failure;
		}
		return ticket;
	}

	@Override
	public void close() {
		// The per-handle flag makes repeated close calls harmless, so a handle can never drop
		// another holder's reference.
		if (this.closed) return;
		this.closed = true;
		// After unload or clear has force-closed the entry, the count is left alone.
		if (this.shared.closed) return;
		if (--this.shared.references == 0) this.shared.close();
	}

	public static void unload(ServerLevel level) {
		// The values are copied because Shared.close removes entries from ACTIVE during the loop.
		for (Shared shared : List.copyOf(ACTIVE.values())) if (shared.key.level == level) shared.close();
	}

	public static void clear() {
		for (Shared shared : List.copyOf(ACTIVE.values())) shared.close();
	}

	private record Key(ServerLevel level, ChunkPos pos) {
	}

	private static final class Shared implements AutoCloseable {
		private final Key key;
		private int references;
		private boolean closed;

		Shared(Key key) {
			this.key = key;
		}

		@Override
		public void close() {
			if (this.closed) return;
			this.closed = true;
			// The two-argument remove only drops the mapping if it still points to this instance,
			// so a newer Shared made for the same key after a forced close stays registered.
			ACTIVE.remove(this.key, this);
			try {
				this.key.level.getChunkSource().removeTicketWithRadius(MxtTicketTypes.RIFT.get(), this.key.pos, RADIUS);
			} catch (RuntimeException failure) {
				MiXianTu.LOGGER.warn("Failed to release rift chunk ticket in {} at {}; fallback expiry remains active", this.key.level.dimension().identifier(), this.key.pos, failure);
			}
		}
	}
}
