/*
 * Finds which rift each entity crosses and queues at most one entry request per entity per level,
 * then carries out those requests in the level's post-tick. Non-living entities are sampled from
 * the entity post-tick event, and others through the registered "rift" tick stage. A per-entity
 * State keeps the last box, tick and armed flag, so movement between consecutive ticks is swept
 * and an entity fires again only after leaving every rift. The level tick, level unload and server
 * stop events prune or clear these static maps and drive the other rift services.
 */
package com.fenvonex.mxt.runtime.rift;

import com.fenvonex.mxt.attachment.RiftWorldAttachment;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.runtime.MxtProfilerSources;
import com.fenvonex.mxt.runtime.MxtTickStages;
import com.fenvonex.saturn.event.CollectTickStagesEvent;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber
public final class RiftContactCollector {
	private static final Map<UUID, State> STATES = new HashMap<>();
	private static final Map<ServerLevel, Map<UUID, Request>> REQUESTS = new IdentityHashMap<>();

	private RiftContactCollector() {
	}

	@SubscribeEvent
	public static void stages(CollectTickStagesEvent event) {
		event.add("rift", MxtTickStages.RIFTS, RiftContactCollector::collect);
	}

	@SubscribeEvent
	public static void nonLiving(EntityTickEvent.Post event) {
		if (!(event.getEntity() instanceof LivingEntity)) collect(event.getEntity());
	}

	public static void collect(Entity entity) {
		// Client-side levels are ignored.
		if (!(entity.level() instanceof ServerLevel level)) return;
		try (ProfilerScope scope = ServerProfiling.scope(MxtProfilerSources.RIFT)) {
			collect(level, entity);
		}
	}

	private static void collect(ServerLevel level, Entity entity) {
		RiftWorldAttachment world = level.getExistingData(MxtAttachments.RIFT_WORLD).orElse(null);
		// With no rifts in the level, the stored state is dropped, so the entity starts armed when
		// rifts appear.
		if (world == null || world.runtime().isEmpty()) {
			STATES.remove(entity.getUUID());
			return;
		}
		long now = RiftService.now(level);
		AABB current = entity.getBoundingBox();
		// Boxes wider than 16, taller than 32 or of non-finite size are not tested, and their
		// state is forgotten.
		if (current.getXsize() > 16.0 || current.getYsize() > 32.0 || current.getZsize() > 16.0 || !Double.isFinite(current.getSize())) {
			STATES.remove(entity.getUUID());
			return;
		}
		State old = STATES.get(entity.getUUID());
		// The previous box is swept only if it is the same entity object in the same level,
		// sampled exactly one tick earlier, and its centre moved at most 64 blocks (4096 is 64
		// squared) with unchanged dimensions. For example, after a 100-block teleport the sweep
		// starts at the current box with zero movement.
		boolean continuous = old != null && old.entity == entity && old.level == level && now - old.tick == 1L && old.box.getCenter().distanceToSqr(current.getCenter()) <= 4096.0 && Math.abs(old.box.getXsize() - current.getXsize()) < 1e-06 && Math.abs(old.box.getYsize() - current.getYsize()) < 1e-06 && Math.abs(old.box.getZsize() - current.getZsize()) < 1e-06;
		AABB previous = continuous ? old.box : current;
		Vec3 movement = current.getCenter().subtract(previous.getCenter());
		boolean touching = false;
		Request best = null;
		// The query spans the union of the old and new boxes, so a rift passed through during the
		// tick is still a candidate.
		for (UUID id : world.runtime().query(previous.minmax(current))) {
			RiftRecord record = world.get(id);
			if (record == null || record.expired(now) || !record.data().enabled()) continue;
			RiftGeometry.Mesh mesh = world.runtime().mesh(id);
			assert mesh != null;
			// A contact with zero movement means the box overlaps the rift right now, which keeps
			// the entity from re-arming even when no crossing is found.
			if (Double.isFinite(mesh.contact(current, Vec3.ZERO))) touching = true;
			// The result is the contact point along the sweep, and a smaller value means it was
			// reached earlier.
			double at = mesh.contact(previous, movement);
			if (!Double.isFinite(at)) continue;
			double distance = mesh.bounds().getCenter().distanceToSqr(current.getCenter());
			Request request = new Request(entity, record, at, distance);
			if (best == null || request.compareTo(best) < 0) best = request;
		}
		// An entity re-arms only after it has left every rift it was touching
		boolean armed = old == null || old.level != level || old.armed;
		if (!touching && best == null) armed = true;
		// During portal cooldown nothing is queued and armed stays unchanged, so the entity can
		// still trigger after the cooldown if it remains in contact.
		if (best != null && armed && !entity.isOnPortalCooldown()) {
			// The LinkedHashMap runs requests in the order they were collected, and a second
			// request from the same entity in the same tick replaces the first.
			REQUESTS.computeIfAbsent(level, ignored -> new LinkedHashMap<>()).put(entity.getUUID(), best);
			armed = false;
		}
		STATES.put(entity.getUUID(), new State(entity, level, current, now, armed));
	}

	public static void disarm(Entity entity) {
		// Storing a disarmed state at the current box means the entity must leave all rifts before
		// it can trigger again.
		if (entity.level() instanceof ServerLevel level) STATES.put(entity.getUUID(), new State(entity, level, entity.getBoundingBox(), RiftService.now(level), false));
	}

	@SubscribeEvent
	public static void tick(LevelTickEvent.Post event) {
		if (!(event.getLevel() instanceof ServerLevel level)) return;
		RiftWorldAttachment world = level.getExistingData(MxtAttachments.RIFT_WORLD).orElse(null);
		if (world == null) return;
		// Storage is initialized before expiry runs, so expiry works on loaded rift data.
		RiftStorage.initialize(level, world);
		world.runtime().expiry.tick(RiftService.now(level));
		// Removing the map both takes this tick's requests and clears them, so anything queued
		// during tryEnter goes into a fresh map for the next tick.
		Map<UUID, Request> requests = REQUESTS.remove(level);
		if (requests != null) for (Request request : requests.values()) {
			RiftRecord current = world.get(request.record.id());
			// A request is honoured only if the entity is still in this level and the rift's
			// revision has not changed since contact was found, so requests that predate an edit
			// are dropped.
			if (request.entity.level() == level && current != null && current.revision() == request.record.revision())
				RiftTravelService.tryEnter(level, current, request.entity);
		}
		RiftTravelService.tick(level);
		RiftEditorService.tick(level);
		// Every 100 ticks, states of removed entities or of entities not sampled within the last
		// 100 ticks are pruned.
		if (RiftService.now(level) % 100L == 0L) STATES.entrySet().removeIf(entry -> entry.getValue().entity.isRemoved() || RiftService.now(level) - entry.getValue().tick > 100L);
	}

	@SubscribeEvent
	public static void unload(LevelEvent.Unload event) {
		if (!(event.getLevel() instanceof ServerLevel level)) return;
		RiftTravelService.unload(level);
		level.getExistingData(MxtAttachments.RIFT_WORLD).ifPresent(RiftWorldAttachment::release);
		STATES.values().removeIf(state -> state.level == level);
		REQUESTS.remove(level);
		RiftStorage.release(level);
		RiftTracking.unload(level);
	}

	@SubscribeEvent
	public static void stop(ServerStoppedEvent event) {
		RiftTravelService.clear();
		STATES.clear();
		REQUESTS.clear();
		RiftStorage.clear();
		RiftTracking.clear();
		RiftEditorService.clear();
	}

	private record State(Entity entity, ServerLevel level, AABB box, long tick, boolean armed) {
	}

	/**
	 * Requests sort by earliest contact, then by the squared distance from the mesh centre, then
	 * by rift id, so the chosen rift does not depend on query order.
	 */
	private record Request(Entity entity, RiftRecord record, double at, double distance) implements Comparable<Request> {
		@Override
		public int compareTo(Request other) {
			int order = Double.compare(at, other.at);
			if (order == 0) order = Double.compare(distance, other.distance);
			return order == 0 ? record.id().compareTo(other.record.id()) : order;
		}
	}
}
