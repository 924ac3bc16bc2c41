/*
 * Maps between shape coordinates (u, v) and viewport pixels for the rift editor, with v pointing
 * up while pixel y grows down. Pan, zoom and fit change the view center and the scale in pixels
 * per unit, and x, y and local invert each other for the current state.
 */
package com.fenvonex.mxt.screen.rift;

import com.fenvonex.mxt.data.rift.RiftShape;
import com.fenvonex.mxt.data.rift.RiftVertex;

public final class RiftEditorViewport {
    private int width = 320;
    private int height = 256;
    private double centerU;
    private double centerV = 1.2;
    private double scale = 48.0;

    public boolean resize(double width, double height) {
        if (!Double.isFinite(width) || !Double.isFinite(height) || width < 1.0 || height < 1.0)
            return false;
        // The larger side is capped at 4096 with proportional shrinking; 8192x2048 becomes
        // 4096x1024. Returns true only when the stored size changes.
        double reduction = Math.min(1.0, 4096.0 / Math.max(width, height));
        int w = Math.max(1, (int) Math.round(width * reduction));
        int h = Math.max(1, (int) Math.round(height * reduction));
        if (this.width == w && this.height == h)
            return false;
        this.width = w;
        this.height = h;
        return true;
    }

    public int width() {
        return this.width;
    }

    public int height() {
        return this.height;
    }

    public double scale() {
        return this.scale;
    }

    public double x(double u) {
        return this.width / 2.0 + (u - this.centerU) * this.scale;
    }

    public double y(double v) {
        return this.height / 2.0 - (v - this.centerV) * this.scale;
    }

    public RiftVertex local(double x, double y) {
        return new RiftVertex(
                (x - this.width / 2.0) / this.scale + this.centerU,
                (this.height / 2.0 - y) / this.scale + this.centerV
        );
    }

    /**
     * Moves the center opposite to the pointer's motion in shape units, so the content follows the
     * drag.
     */
    public void pan(RiftVertex from, RiftVertex to) {
        this.centerU -= to.u() - from.u();
        this.centerV -= to.v() - from.v();
    }

    public void zoom(double steps) {
        if (Double.isFinite(steps))
            this.scale = Math.clamp(this.scale * Math.pow(1.15, steps), 4.0, 512.0);
    }

    public void fit(RiftShape shape) {
        if (shape.vertices().isEmpty()) return;
        double minU = Double.POSITIVE_INFINITY, maxU = Double.NEGATIVE_INFINITY, minV = Double.POSITIVE_INFINITY, maxV = Double.NEGATIVE_INFINITY;
        for (RiftVertex point : shape.vertices()) {
            if (!Double.isFinite(point.u()) || !Double.isFinite(point.v()))
                return;
            minU = Math.min(minU, point.u());
            maxU = Math.max(maxU, point.u());
            minV = Math.min(minV, point.v());
            maxV = Math.max(maxV, point.v());
        }
        this.centerU = (minU + maxU) / 2.0;
        this.centerV = (minV + maxV) / 2.0;
        // Fits the bounding box inside a 32-pixel margin, with spans below 0.25 treated as 0.25 so
        // a point or flat shape cannot divide by zero; a 4 by 2 shape in 320x256 gives min(288/4,
        // 224/2) = 72.
        this.scale = Math.clamp(Math.min(
                Math.max(1, this.width - 32) / Math.max(0.25, maxU - minU),
                Math.max(1, this.height - 32) / Math.max(0.25, maxV - minV)
        ), 4.0, 512.0);
    }
}
