// Stand-in for Blaze3D's PoseStack: a stack of pose matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.add(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        this.poses.addLast(new Pose(new Matrix4f(this.last().pose)));
    }

    public void popPose() {
        if (this.poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        this.poses.removeLast();
    }

    public Pose last() {
        return this.poses.getLast();
    }

    public void translate(double x, double y, double z) {
        this.last().pose.translate((float) x, (float) y, (float) z);
    }

    /**
     * Keeps only the position matrix; Blaze3D's Pose also carries a normal matrix.
     */
    public static final class Pose {
        private final Matrix4f pose;

        private Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f pose() {
            return this.pose;
        }

        public void set(Pose other) {
            this.pose.set(other.pose);
        }
    }
}
