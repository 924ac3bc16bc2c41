/*
 * Validates a flat polygon given in local u/v coordinates, splits it into triangles, and turns it
 * into a world-space collision mesh. triangulate checks vertex count, coordinate range, edge
 * lengths, overlaps, self-intersection, span and area, then ear-clips the polygon into index
 * triples, returning a DataResult error at the first failed check. mesh should receive triangles
 * built from the same shape, because their indices address shape.vertices() after the placement
 * maps them to world space. Each Face precomputes separating-axis intervals padded by THICKNESS,
 * and Mesh.contact sweeps a box along a movement to find the earliest fraction at which it touches
 * any face.
 */
package com.fenvonex.mxt.runtime.rift;

import com.fenvonex.mxt.data.rift.RiftPlacement;
import com.fenvonex.mxt.data.rift.RiftShape;
import com.fenvonex.mxt.data.rift.RiftVertex;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;

public final class RiftGeometry {
    /**
     * Padding added on both sides of every face's projection interval and to the mesh bounds,
     * giving each flat triangle a slab of width twice this value.
     */
    public static final double THICKNESS = .025;
    /**
     * Tolerance for collinearity, orientation tests and near-zero velocity.
     */
    private static final double EPS = 1e-9;
    private static final Vec3[] BOX_AXES = {new Vec3(1, 0, 0), new Vec3(0, 1, 0), new Vec3(0, 0, 1)};

    private RiftGeometry() {
    }

    public static DataResult<List<Triangle>> triangulate(RiftShape shape) {
        List<RiftVertex> points = shape.vertices();
        int size = points.size();
        if (size < 3 || size > 128) return invalid("Rift requires 3..128 vertices");
        double minU = Double.POSITIVE_INFINITY, maxU = -minU, minV = minU, maxV = -minU;
        for (int i = 0; i < size; i++) {
            RiftVertex p = points.get(i), next = points.get((i + 1) % size);
            if (!Double.isFinite(p.u()) || !Double.isFinite(p.v()) || abs(p.u()) > 1024 || abs(p.v()) > 1024)
                return invalid("Rift vertex is non-finite or too far from origin");
            if (distanceSqr(p, next) < 1e-18) return invalid("Rift has a zero-length edge");
            RiftVertex previous = points.get((i + size - 1) % size);
            // A straight corner whose outgoing edge runs back along the incoming one is rejected:
            // for previous (0,0), p (1,0), next (0.5,0) the cross is 0 and the dot product 1 ×
            // -0.5 is negative.
            if (abs(cross(previous, p, next)) < EPS
                    && (p.u() - previous.u()) * (next.u() - p.u()) + (p.v() - previous.v()) * (next.v() - p.v()) <= 0)
                return invalid("Rift edges overlap");
            minU = min(minU, p.u());
            maxU = max(maxU, p.u());
            minV = min(minV, p.v());
            maxV = max(maxV, p.v());
            // Adjacent edges share a vertex and are skipped, including edge 0 with the closing
            // edge; with four vertices, edge 0 is tested only against edge 2.
            for (int j = i + 1; j < size; j++)
                if (j != i + 1 && (i != 0 || j != size - 1) && intersect(p, next, points.get(j), points.get((j + 1) % size)))
                    return invalid("Rift edges intersect");
        }
        if (maxU - minU > 32 || maxV - minV > 32) return invalid("Rift exceeds 32 blocks on a local axis");
        // Shoelace sign: positive for counter-clockwise order, negative for clockwise.
        double area = area(points);
        if (abs(area) < 1e-6) return invalid("Rift area is degenerate");
        // Collinear vertices are dropped; the rest is ordered counter-clockwise for ear clipping
        List<Integer> remaining = new ArrayList<>();
        for (int i = 0; i < size; i++)
            if (abs(cross(points.get((i + size - 1) % size), points.get(i), points.get((i + 1) % size))) >= EPS)
                remaining.add(i);
        // Reversing a clockwise order makes every convex corner give a positive cross, which the
        // ear test below relies on.
        if (area < 0) Collections.reverse(remaining);
        List<Triangle> triangles = new ArrayList<>(size - 2);
        while (remaining.size() > 3) {
            boolean clipped = false;
            for (int i = 0; i < remaining.size(); i++) {
                int a = remaining.get((i + remaining.size() - 1) % remaining.size()), b = remaining.get(i), c = remaining.get((i + 1) % remaining.size());
                // Reflex or nearly flat corners cannot be ears.
                if (cross(points.get(a), points.get(b), points.get(c)) <= EPS) continue;
                boolean blocked = false;
                // Any other remaining vertex inside or on the candidate triangle blocks it, since
                // the inside test accepts points up to EPS outside.
                for (int j : remaining)
                    if (j != a && j != b && j != c && inside(points.get(j), points.get(a), points.get(b), points.get(c))) {
                        blocked = true;
                        break;
                    }
                if (blocked) continue;
                triangles.add(new Triangle(a, b, c));
                // Removing the middle vertex and breaking restarts the scan on the shorter ring;
                // each successful pass removes exactly one vertex.
                remaining.remove(i);
                clipped = true;
                break;
            }
            // A full pass without an ear ends the loop instead of spinning forever.
            if (!clipped) return invalid("Rift triangulation failed");
        }
        triangles.add(new Triangle(remaining.get(0), remaining.get(1), remaining.get(2)));
        return DataResult.success(List.copyOf(triangles));
    }

    public static Mesh mesh(RiftShape shape, RiftPlacement placement, List<Triangle> triangles) {
        // World points keep the vertex order, so the triangle indices can be reused directly.
        List<Vec3> points = shape.vertices().stream().map(placement::world).toList();
        Vec3 first = points.getFirst();
        double minX = first.x, minY = first.y, minZ = first.z, maxX = minX, maxY = minY, maxZ = minZ;
        for (Vec3 point : points) {
            minX = min(minX, point.x);
            minY = min(minY, point.y);
            minZ = min(minZ, point.z);
            maxX = max(maxX, point.x);
            maxY = max(maxY, point.y);
            maxZ = max(maxZ, point.z);
        }
        List<Face> faces = triangles.stream()
                .map(t -> new Face(points.get(t.a), points.get(t.b), points.get(t.c), placement.normal()))
                .toList();
        // Inflating by THICKNESS makes the bounds cover the padded slab, not just the vertices.
        return new Mesh(points, triangles, faces, new AABB(minX, minY, minZ, maxX, maxY, maxZ).inflate(THICKNESS));
    }

    /**
     * Shoelace formula: for the unit square (0,0),(1,0),(1,1),(0,1) the terms are 0, 1, 1, 0, so
     * the sum is 2 and the area is 1.
     */
    public static double area(List<RiftVertex> points) {
        double sum = 0;
        for (int i = 0; i < points.size(); i++) {
            RiftVertex a = points.get(i), b = points.get((i + 1) % points.size());
            sum += a.u() * b.v() - b.u() * a.v();
        }
        return sum * .5;
    }

    /**
     * Even-odd ray casting toward +u; a point lying on any edge counts as inside at once.
     */
    public static boolean contains(RiftShape shape, RiftVertex point) {
        boolean inside = false;
        List<RiftVertex> p = shape.vertices();
        for (int i = 0, j = p.size() - 1; i < p.size(); j = i++) {
            RiftVertex a = p.get(i), b = p.get(j);
            if (onSegment(a, b, point)) return true;
            // The edge must straddle the horizontal line through the point, which also guarantees
            // b.v() differs from a.v() before dividing; the crossing toggles when it lies to the
            // right of the point.
            if (a.v() > point.v() != (b.v() > point.v())
                    && point.u() < (b.u() - a.u()) * (point.v() - a.v()) / (b.v() - a.v()) + a.u())
                inside = !inside;
        }
        return inside;
    }

    private static boolean inside(RiftVertex p, RiftVertex a, RiftVertex b, RiftVertex c) {
        // Expects a, b, c counter-clockwise, which the ear test ensures by requiring a positive
        // cross.
        return cross(a, b, p) >= -EPS && cross(b, c, p) >= -EPS && cross(c, a, p) >= -EPS;
    }

    private static boolean intersect(RiftVertex a, RiftVertex b, RiftVertex c, RiftVertex d) {
        double abC = cross(a, b, c), abD = cross(a, b, d), cdA = cross(c, d, a), cdB = cross(c, d, b);
        // A proper crossing needs each segment's endpoints strictly on opposite sides of the
        // other's line; touching or collinear overlap is caught by the onSegment checks.
        return abC * abD < 0 && cdA * cdB < 0 || onSegment(a, b, c) || onSegment(a, b, d)
                || onSegment(c, d, a) || onSegment(c, d, b);
    }

    private static boolean onSegment(RiftVertex a, RiftVertex b, RiftVertex p) {
        return abs(cross(a, b, p)) < EPS && p.u() >= min(a.u(), b.u()) - EPS && p.u() <= max(a.u(), b.u()) + EPS
                && p.v() >= min(a.v(), b.v()) - EPS && p.v() <= max(a.v(), b.v()) + EPS;
    }

    /**
     * Z component of (b − a) × (c − a); positive when c lies left of a→b.
     */
    private static double cross(RiftVertex a, RiftVertex b, RiftVertex c) {
        return (b.u() - a.u()) * (c.v() - a.v()) - (b.v() - a.v()) * (c.u() - a.u());
    }

    private static double distanceSqr(RiftVertex a, RiftVertex b) {
        return pow(a.u() - b.u(), 2) + pow(a.v() - b.v(), 2);
    }

    private static <T> DataResult<T> invalid(String message) {
        return DataResult.error(() -> message);
    }

    /**
     * Stores one padded projection interval per separating axis of a triangle, tested against
     * swept boxes.
     */
    public static final class Face {
        private final List<Projection> projections;

        private Face(Vec3 a, Vec3 b, Vec3 c, Vec3 normal) {
            // Separating axes: box axes, face normal and edge x box-axis cross products
            List<Vec3> axes = new ArrayList<>(List.of(BOX_AXES));
            axes.add(normal);
            for (Vec3 edge : List.of(b.subtract(a), c.subtract(b), a.subtract(c)))
                for (Vec3 axis : BOX_AXES)
                    if (edge.cross(axis).lengthSqr() > 1e-18) axes.add(edge.cross(axis).normalize());
            projections = axes.stream().map(candidate -> new Projection(candidate,
                            min(candidate.dot(a), min(candidate.dot(b), candidate.dot(c))) - THICKNESS,
                            max(candidate.dot(a), max(candidate.dot(b), candidate.dot(c))) + THICKNESS))
                    .toList();
        }

        // Earliest fraction of the movement at which the box touches this face, or infinity if it never does
        private double contact(AABB box, Vec3 movement) {
            Vec3 center = box.getCenter();
            double enter = 0, exit = 1;
            for (Projection p : projections) {
                Vec3 axis = p.axis;
                // Radius is the box's half-extent projected onto the axis.
                double radius = (abs(axis.x) * box.getXsize() + abs(axis.y) * box.getYsize() + abs(axis.z) * box.getZsize()) * .5,
                        position = axis.dot(center), velocity = axis.dot(movement);
                // The box overlaps the interval at fraction t when velocity × t lies within [low,
                // high].
                double low = p.min - radius - position, high = p.max + radius - position;
                if (abs(velocity) < EPS) {
                    // With no motion along this axis, the overlap never changes: either it always
                    // holds or the box never touches.
                    if (low > 0 || high < 0) return Double.POSITIVE_INFINITY;
                    continue;
                }
                // For velocity 4, low 1, high 3, the window is 0.25..0.75; a negative velocity
                // swaps t0 and t1, hence the min and max.
                double t0 = low / velocity, t1 = high / velocity;
                enter = max(enter, min(t0, t1));
                exit = min(exit, max(t0, t1));
                if (enter > exit) return Double.POSITIVE_INFINITY;
            }
            // A box already overlapping the face returns 0.
            return enter <= exit ? enter : Double.POSITIVE_INFINITY;
        }
    }

    /**
     * Indices into the shape's vertex list, in counter-clockwise local order.
     */
    public record Triangle(int a, int b, int c) {
    }

    public record Mesh(List<Vec3> points, List<Triangle> triangles, List<Face> faces, AABB bounds) {
        public double contact(AABB box, Vec3 movement) {
            double first = Double.POSITIVE_INFINITY;
            // Infinity when no face is touched within the movement or the mesh has no faces.
            for (Face face : faces) first = min(first, face.contact(box, movement));
            return first;
        }
    }

    private record Projection(Vec3 axis, double min, double max) {
    }
}
