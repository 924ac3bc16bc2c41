/*
 * Keeps the client's formation figures keyed by their position. accept adds a figure or replaces
 * the one at that position. Each client tick ages every figure and drops figures that are stale or
 * belong to another level. Every BEAT ticks it sprinkles dust along each stroke up to the current
 * draw progress. Logging out empties the map.
 */
package com.fenvonex.mxt.render.particle;

import com.fenvonex.mxt.data.formation.FormationDrawIn;
import com.fenvonex.mxt.data.formation.FormationIntervals;
import com.fenvonex.mxt.data.formation.FormationStroke;
import com.fenvonex.mxt.particle.FormationParticleOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * The formation figures the client shows: each is brushed in dust along its shape's strokes around
 * where its particle arrived, drawing in as the server's draw-in tells, and fades once no refresh
 * came for its hold time.
 */
@EventBusSubscriber(Dist.CLIENT)
public final class FormationFigures {
    /**
     * Keys are matched by exact Vec3 equality, so a refresh replaces a figure only when it arrives
     * at exactly the same coordinates; otherwise it becomes a second figure.
     */
    private static final Map<Vec3, Figure> FIGURES = new HashMap<>();

    private FormationFigures() {
    }

    /** A refresh replaces the figure at the same place. */
    static void accept(ClientLevel level, Vec3 pos, FormationParticleOptions options) {
        // The new figure starts at age 0, so a refresh restarts both the fade timer and the
        // draw-in interpolation.
        FIGURES.put(pos, new Figure(level, pos, options));
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        ClientLevel level = Minecraft.getInstance().level;
        // Age rises only for figures in the current level, and the check runs before the
        // increment. With holdTicks 40, the check passes until the tick on which age reads 41, so
        // the figure lasts 41 ticks. A null level after leaving a world removes every figure.
        FIGURES.values().removeIf(figure -> figure.level != level || figure.age++ > figure.options.drawIn().holdTicks());
        // A new figure reads age 1 on its first tick, so it is brushed immediately and then again
        // every BEAT ticks.
        for (Figure figure : FIGURES.values())
            // Dust outlives the gap between two brushings, so the figure reads as continuous.
            if (figure.age % FormationIntervals.BEAT == 1) figure.brush();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Figures hold their ClientLevel, and clearing the map on logout drops all of those
        // references.
        FIGURES.clear();
    }

    private static final class Figure {
        private final ClientLevel level;
        private final Vec3 pos;
        private final FormationParticleOptions options;
        private int age;

        private Figure(ClientLevel level, Vec3 pos, FormationParticleOptions options) {
            this.level = level;
            this.pos = pos;
            this.options = options;
        }

        /** How far the whole figure is drawn now: the server's progress, carried on over the draw-in ticks left. */
        private double drawn() {
            FormationDrawIn drawIn = this.options.drawIn();
            // With no draw-in ticks, the server's progress is used unchanged.
            if (drawIn.drawInTicks() <= 0) return drawIn.drawn();
            // For example, with drawn 0.4, 20 draw-in ticks and age 10, the result is 0.4 + 0.6 *
            // 0.5 = 0.7; from age 20 on it stays at 1.0.
            return drawIn.drawn() + (1 - drawIn.drawn()) * Math.min(1.0, (double) this.age / drawIn.drawInTicks());
        }

        private void brush() {
            double drawn = this.drawn();
            for (FormationStroke stroke : this.options.shape().value().strokes()) {
                // Each stroke draws over its own part [start, end] of the figure's progress.
                double part = Math.clamp((drawn - stroke.start()) / (stroke.end() - stroke.start()), 0.0, 1.0);
                // For example, a stroke spanning [0.5, 1.0] at a figure progress of 0.7 gets part
                // 0.4. Below 0.5, part is 0, yet the loop still places the single point at along
                // 0.
                double length = stroke.length();
                // Points are placed every spacing blocks, so the loop ends only when spacing is
                // positive.
                for (double along = 0; along <= part * length; along += stroke.spacing()) {
                    Vec2 point = at(stroke, along);
                    // Colour runs from 0 at the stroke's start to 1 at its end. Points lie flat at
                    // the figure's height, with the Vec2's y mapped to world z, and have no
                    // velocity.
                    this.level.addParticle(new DustParticleOptions(stroke.colorAt(along / length), stroke.size()),
                            this.pos.x + point.x, this.pos.y, this.pos.z + point.y, 0, 0, 0);
                }
            }
        }
    }

    /** The point {@code along} blocks into the stroke. */
    private static Vec2 at(FormationStroke stroke, double along) {
        if (stroke instanceof FormationStroke.Circle circle) {
            // Arc length is turned into radians by dividing by the radius. For example, with
            // radius 2, along π moves a quarter turn on from startAngle, which is given in
            // degrees.
            double angle = Math.toRadians(circle.startAngle()) + along / circle.radius();
            return new Vec2((float) (circle.center().x + circle.radius() * Math.cos(angle)), (float) (circle.center().y + circle.radius() * Math.sin(angle)));
        }
        // Any stroke that is not a circle is treated as a polyline.
        List<Vec2> points = ((FormationStroke.Polyline) stroke).points();
        for (int i = 1; i < points.size(); i++) {
            Vec2 a = points.get(i - 1), b = points.get(i);
            double segment = Math.hypot(b.x - a.x, b.y - a.y);
            // The walk subtracts each segment's length from along. The last segment takes any
            // overshoot, and t is capped at 1, so points past the end sit on the final point. For
            // example, with points (0,0), (3,0) and (3,4), along 5 leaves 2 for the second
            // segment, giving t 0.5 and the point (3,2).
            if (along <= segment || i == points.size() - 1) {
                double t = segment == 0 ? 0 : Math.min(1, along / segment);
                return new Vec2((float) (a.x + (b.x - a.x) * t), (float) (a.y + (b.y - a.y) * t));
            }
            along -= segment;
        }
        // Reached only when there are fewer than two points, so a single-point stroke returns that
        // point.
        return points.getFirst();
    }
}
