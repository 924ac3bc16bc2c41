/*
 * Gives a rift a flat 2D coordinate frame in the world. The frame is an origin, a unit normal and
 * a unit tangent orthogonal to it, plus a derived bitangent. normalized validates and repairs the
 * basis, and the codec applies it in both directions. world and local convert between rift-plane
 * (u, v) points and world positions.
 */
package com.fenvonex.mxt.data.rift;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.phys.Vec3;

public record RiftPlacement(Vec3 origin, Vec3 normal, Vec3 tangent) {
    /**
     * Because flatXmap runs normalized both ways, decoded placements are always orthonormal, and
     * encoding an invalid one fails.
     */
    public static final Codec<RiftPlacement> CODEC = RecordCodecBuilder.<RiftPlacement>create(i -> i.group(
            Vec3.CODEC.fieldOf("origin").forGetter(RiftPlacement::origin),
            Vec3.CODEC.fieldOf("normal").forGetter(RiftPlacement::normal),
            Vec3.CODEC.fieldOf("tangent").forGetter(RiftPlacement::tangent)
    ).apply(i, RiftPlacement::new)).flatXmap(RiftPlacement::normalized, RiftPlacement::normalized);

    public DataResult<RiftPlacement> normalized() {
        // The origin must lie within ±30,000,000 on every axis. A normal with squared length below
        // 1e-12 cannot be normalised and is rejected.
        if (!finite(this.origin) || !finite(this.normal) || !finite(this.tangent)
                || Math.abs(this.origin.x) > 30_000_000.0 || Math.abs(this.origin.z) > 30_000_000.0
                || Math.abs(this.origin.y) > 30_000_000.0 || this.normal.lengthSqr() < 1.0e-12
                || !Double.isFinite(this.normal.lengthSqr()) || !Double.isFinite(this.tangent.lengthSqr()))
            return DataResult.error(() -> "Invalid rift placement");
        Vec3 normal = this.normal.normalize();
        // Remove the normal component so the tangent is orthogonal to the normal
        Vec3 tangent = this.tangent.subtract(normal.scale(normal.dot(this.tangent)));
        // This happens when the tangent was parallel to the normal, leaving nothing in the plane.
        if (tangent.lengthSqr() < 1.0e-12) return DataResult.error(() -> "Rift basis is degenerate");
        return DataResult.success(new RiftPlacement(this.origin, normal, tangent.normalize()));
    }

    public Vec3 bitangent() {
        // This is a unit vector only when normal and tangent are orthonormal, as normalized
        // guarantees.
        return this.normal.cross(this.tangent);
    }

    public Vec3 world(RiftVertex point) {
        return this.origin.add(this.tangent.scale(point.u())).add(this.bitangent().scale(point.v()));
    }

    /**
     * Projects onto the plane and drops any offset along the normal, so local(world(p)) returns p
     * for a normalized placement.
     */
    public RiftVertex local(Vec3 point) {
        Vec3 delta = point.subtract(this.origin);
        return new RiftVertex(delta.dot(this.tangent), delta.dot(this.bitangent()));
    }

    public static boolean finite(Vec3 point) {
        return Double.isFinite(point.x) && Double.isFinite(point.y) && Double.isFinite(point.z);
    }
}
