/*
 * Provides the geometry operations of the rift editor on 2D (u, v) polygons, on templates and on
 * placements, each building its result from its inputs. Shape operations that take a vertex
 * selection (transform, align, chamfer) treat an empty set as every vertex. generate builds preset
 * outlines, curve replaces an edge with a flattened cubic Bézier using recursive splitting, and
 * lerp is the shared interpolation step.
 */
package com.fenvonex.mxt.runtime.rift;

import com.fenvonex.mxt.data.rift.RiftPlacement;
import com.fenvonex.mxt.data.rift.RiftShape;
import com.fenvonex.mxt.data.rift.RiftTemplate;
import com.fenvonex.mxt.data.rift.RiftVertex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SplittableRandom;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class RiftEdits {
	private RiftEdits() {
	}

	public static RiftTemplate shape(RiftTemplate data, RiftShape shape) {
		// Both template edits copy every field except the one being replaced, and reset the third
		// component to false.
		return new RiftTemplate(data.key(), data.placement(), false, shape, data.destination(), data.appearance(), data.durationTicks(), data.enabled());
	}

	public static RiftTemplate placement(RiftTemplate data, RiftPlacement placement) {
		return new RiftTemplate(data.key(), placement, false, data.shape(), data.destination(), data.appearance(), data.durationTicks(), data.enabled());
	}

	/**
	 * Each selected vertex is scaled about the pivot, sheared along u by its scaled v, rotated
	 * about the pivot, and then translated. For example, (1, 0) with the pivot at the origin, unit
	 * scale and 90 degrees becomes (0, 1).
	 */
	public static RiftShape transform(RiftShape shape, Set<Integer> selected, RiftVertex pivot, double du, double dv, double degrees, double scaleU, double scaleV, double shear) {
		double angle = Math.toRadians(degrees);
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		List<RiftVertex> points = new ArrayList<>();
		for (int i = 0; i < shape.vertices().size(); i++) {
			RiftVertex p = shape.vertices().get(i);
			if (!selected.isEmpty() && !selected.contains(i)) {
				points.add(p);
				continue;
			}
			double v = (p.v() - pivot.v()) * scaleV;
			double u = (p.u() - pivot.u()) * scaleU + v * shear;
			points.add(new RiftVertex(pivot.u() + u * cos - v * sin + du, pivot.v() + u * sin + v * cos + dv));
		}
		return new RiftShape(points);
	}

	public static RiftShape generate(String type, double width, double height, int count, long seed) {
		// Count is limited to 3 through 64 before the switch, so the rounded case's own clamp
		// gives 4 through 64, and fissure raises the minimum to 4.
		count = Mth.clamp(count, 3, 64);
		List<RiftVertex> points = new ArrayList<>();
		switch (type) {
			// The rectangle ignores count: its base lies on v = 0, centred on u = 0.
			case "rectangle" -> {
				points.add(new RiftVertex(-width / 2, 0));
				points.add(new RiftVertex(width / 2, 0));
				points.add(new RiftVertex(width / 2, height));
				points.add(new RiftVertex(-width / 2, height));
			}
			case "ellipse", "polygon" ->
				{
					// Ellipse and polygon are built the same way, with count points evenly spaced
					// around an ellipse centred at (0, height / 2).
					for (int i = 0; i < count; i++) {
						double angle = Math.PI * 2 * i / count;
						points.add(new RiftVertex(Math.cos(angle) * width / 2, height / 2 + Math.sin(angle) * height / 2));
					}
				}
			case "arch" ->
				{
					points.add(new RiftVertex(-width / 2, 0));
					points.add(new RiftVertex(width / 2, 0));
					// After the two base corners, count + 1 points trace a half ellipse from right
					// to left, spanning v from 0.6 to 1.0 of the height.
					for (int i = 0; i <= count; i++) {
						double angle = Math.PI * i / count;
						points.add(new RiftVertex(Math.cos(angle) * width / 2, height * .6 + Math.sin(angle) * height * .4));
					}
				}
			case "rounded" ->
				{
					count = Mth.clamp(count, 4, 120);
					// Corner radius is 20% of the smaller side, and each corner gets a
					// quarter-turn arc of count / 4 + 1 points. For example, count 10 gives 3
					// points per corner and 12 in all.
					double radius = Math.min(width, height) * .2;
					for (int corner = 0; corner < 4; corner++) {
						double cx = (corner == 0 || corner == 3 ? 1 : -1) * (width / 2 - radius);
						double cy = height / 2 + (corner < 2 ? 1 : -1) * (height / 2 - radius);
						for (int i = 0; i <= count / 4; i++) {
							double angle = Math.PI / 2 * (corner + (double) i / (count / 4));
							points.add(new RiftVertex(cx + Math.cos(angle) * radius, cy + Math.sin(angle) * radius));
						}
					}
				}
			case "fissure" ->
				{
					count = Math.max(4, count);
					// A fixed seed gives the same outline each time. The shape rises from (0, 0)
					// to (0, height) on the right and returns on the left, with half-widths of
					// width times sin(tπ) times a random factor from 0.25 to 0.5. It has 2 ×
					// (count / 2) vertices, so count 9 gives 8.
					SplittableRandom random = new SplittableRandom(seed);
					points.add(new RiftVertex(0, 0));
					for (int i = 1; i < count / 2; i++) {
						double t = (double) i / (count / 2);
						points.add(new RiftVertex(width * Math.sin(t * Math.PI) * (.25 + random.nextDouble() * .25), height * t));
					}
					points.add(new RiftVertex(0, height));
					for (int i = count / 2 - 1; i > 0; i--) {
						double t = (double) i / (count / 2);
						points.add(new RiftVertex(-width * Math.sin(t * Math.PI) * (.25 + random.nextDouble() * .25), height * t));
					}
				}
			default -> {
				// Unknown types fall back to the default shape, scaled to the requested size.
				return shapeDefault(width, height);
			}
		}
		return new RiftShape(points);
	}

	private static RiftShape shapeDefault(double width, double height) {
		return transform(RiftShape.DEFAULT, Set.of(), new RiftVertex(0, 0), 0, 0, 0, width / 2, height / 2.5, 0);
	}

	public static RiftShape align(RiftShape shape, Set<Integer> selected, String mode) {
		// An empty selection is replaced by a new set of all indices, while a non-empty selection
		// is only read.
		Set<Integer> indices = selected.isEmpty() ? new HashSet<>() : selected;
		if (selected.isEmpty()) {
			for (int i = 0; i < shape.vertices().size(); i++) indices.add(i);
		}
		List<RiftVertex> points = new ArrayList<>(shape.vertices());
		double u = indices.stream().mapToDouble(index -> points.get(index).u()).average().orElse(0);
		double v = indices.stream().mapToDouble(index -> points.get(index).v()).average().orElse(0);
		// Symmetric gives each vertex the selection's mean distance from the centre line, on its own side.
		double distance = indices.stream().mapToDouble(index -> Math.abs(points.get(index).u())).average().orElse(0);
		for (int i : indices) {
			RiftVertex p = points.get(i);
			points.set(i, switch (mode) {
				case "horizontal" -> new RiftVertex(p.u(), v);
				case "vertical" -> new RiftVertex(u, p.v());
				// For example, selected u values of -1 and 3 give a distance of 2, so they become
				// -2 and 2.
				case "symmetric" -> new RiftVertex(Math.copySign(distance, p.u()), p.v());
				// An unknown mode leaves the vertices as they are.
				default -> p;
			});
		}
		return new RiftShape(points);
	}

	public static RiftShape chamfer(RiftShape shape, Set<Integer> selected, double fraction) {
		List<RiftVertex> points = new ArrayList<>();
		List<RiftVertex> source = shape.vertices();
		for (int i = 0; i < source.size(); i++) {
			RiftVertex p = source.get(i);
			if (!selected.isEmpty() && !selected.contains(i)) {
				points.add(p);
				continue;
			}
			// Each selected vertex becomes two points, moved fraction of the way toward its
			// previous and next neighbours. For example, (0, 0) between (0, 4) and (4, 0) with
			// fraction 0.25 gives (0, 1) and (1, 0).
			points.add(lerp(p, source.get((i + source.size() - 1) % source.size()), fraction));
			points.add(lerp(p, source.get((i + 1) % source.size()), fraction));
		}
		return new RiftShape(points);
	}

	public static RiftShape offset(RiftShape shape, double amount) {
		List<RiftVertex> result = new ArrayList<>();
		List<RiftVertex> points = shape.vertices();
		// The sign of the area flips the edge normals, so a given amount moves the outline the
		// same way whichever way its vertices wind.
		double sign = Math.signum(RiftGeometry.area(points));
		for (int i = 0; i < points.size(); i++) {
			RiftVertex a = points.get((i + points.size() - 1) % points.size()), b = points.get(i), c = points.get((i + 1) % points.size());
			double dx = b.u() - a.u(), dy = b.v() - a.v(), ex = c.u() - b.u(), ey = c.v() - b.v();
			double length = Math.hypot(dx, dy), next = Math.hypot(ex, ey);
			double nx = sign * dy / length, ny = -sign * dx / length, mx = sign * ey / next, my = -sign * ex / next;
			// Dividing the summed normals of the two edges by 1 plus their dot product gives the
			// mitre point, amount away from both edges. For example, a right-angle corner moves by
			// amount along each normal, and a straight run moves by amount along its single
			// normal.
			double denominator = 1 + nx * mx + ny * my;
			result.add(new RiftVertex(b.u() + amount * (nx + mx) / denominator, b.v() + amount * (ny + my) / denominator));
		}
		return new RiftShape(result);
	}

	public static RiftShape curve(RiftShape shape, int edge, RiftVertex control1, RiftVertex control2, double tolerance) {
		List<RiftVertex> points = shape.vertices();
		// floorMod wraps negative indices, so edge -1 is the closing edge from the last vertex to
		// the first.
		int index = Math.floorMod(edge, points.size());
		List<RiftVertex> result = new ArrayList<>();
		for (int i = 0; i < points.size(); i++) {
			result.add(points.get(i));
			if (i != index) continue;
			// The samples are inserted between the edge's start and end vertices, and the
			// tolerance is floored at 0.001.
			sample(points.get(i), control1, control2, points.get((i + 1) % points.size()), Math.max(.001, tolerance), 0, result);
		}
		return new RiftShape(result);
	}

	private static void sample(RiftVertex a, RiftVertex b, RiftVertex c, RiftVertex d, double tolerance, int depth, List<RiftVertex> result) {
		// Past 128 result points or 10 levels of recursion, only the chord midpoint is added,
		// which bounds the output size.
		if (result.size() > 128 || depth >= 10) {
			result.add(lerp(a, d, .5));
			return;
		}
		double dx = d.u() - a.u(), dy = d.v() - a.v();
		double length = Math.max(1e-12, Math.hypot(dx, dy));
		// The error is the larger of the two control points' perpendicular distances from the
		// chord a–d, found as a cross product divided by the chord length. Within tolerance, the
		// span is flat enough and adds nothing.
		double error = Math.max(Math.abs(dx * (b.v() - a.v()) - dy * (b.u() - a.u())), Math.abs(dx * (c.v() - a.v()) - dy * (c.u() - a.u()))) / length;
		if (error <= tolerance) return;
		// A de Casteljau split at t = 0.5 puts mid on the curve, and adding the left samples, then
		// mid, then the right samples keeps the result in curve order.
		RiftVertex ab = lerp(a, b, .5), bc = lerp(b, c, .5), cd = lerp(c, d, .5);
		RiftVertex abc = lerp(ab, bc, .5), bcd = lerp(bc, cd, .5), mid = lerp(abc, bcd, .5);
		sample(a, ab, abc, mid, tolerance, depth + 1, result);
		result.add(mid);
		sample(mid, bcd, cd, d, tolerance, depth + 1, result);
	}

	public static RiftVertex lerp(RiftVertex a, RiftVertex b, double t) {
		return new RiftVertex(a.u() + (b.u() - a.u()) * t, a.v() + (b.v() - a.v()) * t);
	}

	public static double snap(double value, double spacing) {
		// rint rounds halves to even, so 0.75 with spacing 0.5 snaps to 1.0 and 0.25 snaps to 0. A
		// spacing of zero or less leaves the value unchanged.
		return spacing > 0 ? Math.rint(value / spacing) * spacing : value;
	}

	public static RiftPlacement plane(Vec3 first, Vec3 second, Vec3 third) {
		// The tangent runs from the first point to the second, and the normal is its cross product
		// with first-to-third. Neither is normalized, and collinear points give a zero normal.
		Vec3 tangent = second.subtract(first);
		Vec3 normal = tangent.cross(third.subtract(first));
		return new RiftPlacement(first, normal, tangent);
	}
}
