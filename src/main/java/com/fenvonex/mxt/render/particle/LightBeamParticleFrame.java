/*
 * Turns one frame's visible beams into a far-to-near list of segment entries. add records each
 * shape with its age, phase and squared camera distance; build keeps the nearest requests, splits
 * an instance budget among them and keeps only segments that pass the visibility test. entries
 * exposes the result read-only until the next clear or build.
 */
package com.fenvonex.mxt.render.particle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class LightBeamParticleFrame {
    private final List<Request> requests = new ArrayList<>();
    private final List<Entry> entries = new ArrayList<>();
    private final List<Entry> view = Collections.unmodifiableList(this.entries);

    public void clear() {
        this.requests.clear();
        this.entries.clear();
    }

    public void add(LightBeamParticleShape shape, float age, float phase, Vec3 camera) {
        this.requests.add(new Request(shape, age, phase, shape.bounds().distanceToSqr(camera)));
    }

    public void build(Vec3 camera, Predicate<AABB> visible) {
        this.entries.clear();
        // Nearest first, so capping at MAX_INSTANCES (8192) drops the farthest beams.
        this.requests.sort(Comparator.comparingDouble(Request::distanceSquared));
        int count = Math.min(this.requests.size(), LightBeamParticleMesh.MAX_INSTANCES);
        double weights = 0;
        for (int i = 0; i < count; i++) weights += this.requests.get(i).weight();
        int remaining = LightBeamParticleMesh.MAX_INSTANCES - count;
        // Every beam gets one segment, the remaining budget is shared by distance weight.
        for (int i = 0; i < count; i++) {
            Request request = this.requests.get(i);
            // Before the 2048 cap, quotas add up to at most MAX_INSTANCES. For example, two beams
            // at distance 0 and 32 have weights 1 and 0.5; with 8190 spare they get 1+5460 and
            // 1+2730, and both are cut to 2048.
            int quota = Math.min(LightBeamParticleMesh.BATCH_SIZE * 32, 1 + (int) Math.floor(remaining * request.weight() / weights));
            request.shape.segments(request.age, request.phase, quota, segment -> {
                if (visible.test(request.shape.segmentBounds(segment)))
                    this.entries.add(new Entry(request.shape, segment, request.shape.sortCenter(segment).distanceToSqr(camera)));
            });
        }
        this.entries.sort(Comparator.comparingDouble(Entry::distanceSquared).reversed());
    }

    public List<Entry> entries() {
        return this.view;
    }

    private record Request(LightBeamParticleShape shape, float age, float phase, double distanceSquared) {
        double weight() {
            // Weight is 1 at distance 0, 0.5 at 32 and 0.25 at 96, and never reaches zero.
            return 1 / (1 + Math.sqrt(this.distanceSquared) / 32);
        }
    }

    public record Entry(LightBeamParticleShape shape, LightBeamParticleShape.Segment segment, double distanceSquared) {
    }
}
