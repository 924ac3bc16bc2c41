/*
 * Splits the ordered frame entries into instanced draws. Each draw records its batch index,
 * starting slot within that batch, instance count and glow flag in parallel arrays indexed by draw
 * number; build refills them each frame and the accessors read them back.
 */
package com.fenvonex.mxt.render.particle;

import java.util.List;

public final class LightBeamParticleDraws {
    private final int[] batches = new int[LightBeamParticleMesh.MAX_INSTANCES], starts = new int[LightBeamParticleMesh.MAX_INSTANCES];
    private final int[] counts = new int[LightBeamParticleMesh.MAX_INSTANCES];
    private final boolean[] glows = new boolean[LightBeamParticleMesh.MAX_INSTANCES];
    private int size;

    public void build(List<LightBeamParticleFrame.Entry> entries, boolean depth) {
        // The arrays are sized for MAX_INSTANCES draws, the worst case of one draw per entry.
        if (entries.size() > LightBeamParticleMesh.MAX_INSTANCES) throw new IllegalArgumentException("Light beam instance limit exceeded");
        this.size = 0;
        // Each draw stays within one batch; with depth, runs are also split where the glow flag changes.
        for (int start = 0; start < entries.size(); ) {
            int batch = start / LightBeamParticleMesh.BATCH_SIZE;
            int limit = Math.min(entries.size(), (batch + 1) * LightBeamParticleMesh.BATCH_SIZE);
            // Without depth every draw reports glow false and runs stop only at batch ends; for
            // example, 150 entries give the draws (batch 0, slot 0, 64), (1, 0, 64) and (2, 0,
            // 22).
            boolean glow = depth && entries.get(start).segment().glow();
            int end = start + 1;
            while (end < limit && (!depth || entries.get(end).segment().glow() == glow)) end++;
            this.batches[this.size] = batch;
            this.starts[this.size] = start % LightBeamParticleMesh.BATCH_SIZE;
            this.counts[this.size] = end - start;
            this.glows[this.size++] = glow;
            start = end;
        }
    }

    public int size() {
        return this.size;
    }

    public int batch(int draw) {
        return this.batches[draw];
    }

    public int first(int draw) {
        return this.starts[draw];
    }

    public int count(int draw) {
        return this.counts[draw];
    }

    public boolean glow(int draw) {
        return this.glows[draw];
    }
}
