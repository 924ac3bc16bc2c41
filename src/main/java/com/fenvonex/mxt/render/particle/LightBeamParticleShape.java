/*
 * Turns particle options and a spawn position into a procedurally generated beam of light strands,
 * and renders that beam either as fixed-layout instance records or as quads. The constructor fixes
 * the beam geometry and each channel's spacing and offset. segments() then walks channels and
 * cells within a segment budget, pulling deterministic per-cell samples, and hands each Segment to
 * a consumer. The consumer can pass it to segmentBounds, sortCenter, writeInstance or
 * writeSegment. frame() bends strands near an active end outward along a quarter circle. The
 * sample cache is created and filled lazily inside segments(), so that call mutates the shape.
 */
package com.fenvonex.mxt.render.particle;

import com.fenvonex.mxt.particle.LightBeamParticleOptions;

import java.nio.ByteBuffer;
import java.util.function.Consumer;

import net.minecraft.util.ARGB;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/// CPU side of the light beam. The beam is split into channels spread over its footprint; each channel is a line of cells,
/// and each (channel, cell) pair is hashed independently for a deterministic strand length, gap, radius, position and color.
/// The channel count fills the footprint by clamping density * pi * radius^2.
/// Segments can be emitted as instance data or as vertices; emission and buffer writes use no temporary collection.
public final class LightBeamParticleShape {
    /**
     * Number of sides of the polygon approximating each strand's cross-section; the CIRCLE tables
     * hold SIDES + 1 points so that side + 1 on the last side lands on the same angle as side 0.
     */
    public static final int SIDES = 8;
    public static final int MAX_CHANNELS = 1024;
    public static final int MAX_SEGMENTS = 2048;
    /**
     * Side vertices for one layer of a straight strand: 8 sides × 4 vertices per quad × 4 sections
     * = 128.
     */
    public static final int SIDE_VERTICES_PER_LAYER = SIDES * 2 * 4 * 2;
    /**
     * One quad (4 vertices) per side in a cap fan; two caps (bottom and top) per layer give
     * CAP_VERTICES_PER_LAYER = 64.
     */
    public static final int CAP_VERTICES_PER_CAP = SIDES * 4;
    public static final int CAP_VERTICES_PER_LAYER = CAP_VERTICES_PER_CAP * 2;
    /**
     * Equals vertexCount for a straight, non-spread segment: 128·2 + 64·2 = 384; curved segments
     * emit 16 sections per layer and so more vertices.
     */
    public static final int VERTICES_PER_SEGMENT = SIDE_VERTICES_PER_LAYER * 2 + CAP_VERTICES_PER_LAYER * 2;
    /**
     * Split by curvedProgress as 1 section below the bottom arc, 6 on it, 2 straight, 6 on the top
     * arc and 1 above it.
     */
    private static final int CURVED_SECTIONS = 16;
    /**
     * Progress points along a spread strand, whose radius follows 4p(1−p); for example p = 0.2
     * gives 0.64 of the full radius.
     */
    private static final double[] RINGS = {0.0, 0.2, 0.5, 0.8, 1.0};
    private static final double[] CYLINDER_RINGS = {0.0, 0.25, 0.5, 0.75, 1.0};
    private static final double[] CIRCLE_X = new double[SIDES + 1];
    private static final double[] CIRCLE_Z = new double[SIDES + 1];

    static {
        for (int side = 0; side <= SIDES; side++) {
            CIRCLE_X[side] = Math.cos(side * Math.PI * 2.0 / SIDES);
            CIRCLE_Z[side] = Math.sin(side * Math.PI * 2.0 / SIDES);
        }
    }

    private final LightBeamParticleOptions options;
    private final double x;
    private final double z;
    /**
     * World y of the beam's lower end; the path bounds and frame() are measured relative to it.
     */
    private final double lower;
    private final double height;
    /**
     * World length of one phase unit along a channel, at least 1; for example width 0.5 gives 4.
     */
    private final double scale;
    private final double bendRadius;
    /**
     * pathLower and pathUpper bound the local y range a strand may occupy; it extends past either
     * beam end by curveExtension when that end's effect is on.
     */
    private final double pathLower;
    private final double pathUpper;
    private final long seed;
    private final AABB bounds;
    /**
     * Phase units per scale unit for each channel, so a cell spans scale / spacing in world
     * height.
     */
    private final double[] spacings;
    private final double[] offsets;
    /**
     * Direct-mapped cache of samples with a power-of-two length, created on first use.
     */
    private Sample[] samples;

    public LightBeamParticleShape(LightBeamParticleOptions options, double x, double y, double z) {
        this(options, x, y, z, 0L);
    }

    /**
     * seed drives every random value and also picks which channels survive thinning in segments().
     */
    public LightBeamParticleShape(LightBeamParticleOptions options, double x, double y, double z, long seed) {
        this.options = options;
        this.x = x + options.x();
        this.z = z + options.z();
        this.lower = y + options.yMin();
        this.height = (double) options.yMax() - options.yMin();
        this.scale = Math.max(options.width() * 8.0, 1.0);
        // The bend radius is kept within a quarter of the height and half the reach; for example
        // height 8 and reach 3 give 1.5.
        this.bendRadius = Math.min(this.height * 0.25, options.terminalReach() * 0.5);
        // The arc replaces bendRadius of straight path with a quarter-circle of length π·r/2, so
        // this length makes the strand's horizontal reach at the path end equal terminalReach; r =
        // 1.5, reach 3 gives 3 − 0.644 = 2.356.
        double curveExtension = options.terminalReach() + (Math.TAU / 4.0 - 2.0) * this.bendRadius;
        this.pathLower = options.bottomEffect() ? -curveExtension : 0.0;
        this.pathUpper = this.height + (options.topEffect() ? curveExtension : 0.0);
        this.seed = seed;
        // Bounds come from the options using the unshifted spawn position.
        this.bounds = options.bounds(x, y, z);
        this.spacings = new double[this.channelCount()];
        this.offsets = new double[this.spacings.length];
        for (int channel = 0; channel < this.spacings.length; channel++) {
            // Spacing lies in [0.55, 0.90); spread beams shrink it by 0.62, which makes each cell,
            // and so each strand, taller in the world.
            var spacing = 0.55 + 0.35 * this.random(channel, 0, 1);
            this.spacings[channel] = spacing * (options.spread() ? 0.62 : 1.0);
            this.offsets[channel] = this.random(channel, 0, 2);
        }
    }

    public AABB bounds() {
        return this.bounds;
    }

    public int channelCount() {
        // Fills the footprint: radius 1 and density 10 give ceil(31.42) = 32 channels, clamped to
        // 1..1024.
        return (int) Math.clamp(Math.ceil(Math.PI * this.options.radius() * this.options.radius() * this.options.density()), 1, MAX_CHANNELS);
    }

    public void segments(float age, float phase, Consumer<Segment> consumer) {
        this.segments(age, phase, MAX_SEGMENTS, consumer);
    }

    /**
     * Emits at most segmentBudget segments, never more than MAX_SEGMENTS, and nothing for a budget
     * of zero or below or a fully faded beam.
     */
    public void segments(float age, float phase, int segmentBudget, Consumer<Segment> consumer) {
        if (segmentBudget <= 0) return;
        segmentBudget = Math.min(segmentBudget, MAX_SEGMENTS);
        // Fades in over the first 3 age units and out over the last 5; for example lifetime 40 and
        // age 1.5 give 0.5.
        var visibility = Math.clamp(Math.min(age / 3.0F, (this.options.lifetime() - age) / 5.0F), 0.0F, 1.0F);
        if (visibility == 0.0F) return;
        if (this.options.glow()) {
            // The glow is one whole-height segment on the beam axis, marked by channel −1, with
            // both radii equal to the beam radius; it uses one unit of budget.
            consumer.accept(new Segment(-1, 0, new Vec3(this.x, this.lower + this.height * 0.5, this.z), this.lower, this.height, this.options.radius(), this.options.radius(), 0.0F, this.options.color(), visibility));
            segmentBudget--;
            if (segmentBudget == 0) return;
        }
        int channelCount = this.channelCount();
        // Thins channels when the budget is short: 1024 channels with a budget of 300 give stride
        // 4, so 256 channels with 1 segment each.
        int channelStride = Math.max(1, Math.ceilDiv(channelCount, segmentBudget));
        // floorMod keeps the start in [0, stride) even for a negative seed; since the stride never
        // exceeds the channel count, at least one channel is visible and segmentsPerChannel is at
        // least 1.
        int firstChannel = Math.floorMod((int) this.seed, channelStride);
        int visibleChannelCount = Math.ceilDiv(channelCount - firstChannel, channelStride);
        int segmentsPerChannel = segmentBudget / visibleChannelCount;
        // Flow offset in phase units; phase is subtracted, so raising it shifts the strands the
        // opposite way.
        double movement = (double) age * this.options.flowSpeed() * this.options.flowDirection().sign() * 0.24 - phase;
        for (int channel = firstChannel; channel < channelCount; channel += channelStride) {
            double spacing = this.spacings[channel];
            double offset = this.offsets[channel];
            double minimumPhase = (this.pathLower / this.scale - movement) * spacing + offset;
            double maximumPhase = (this.pathUpper / this.scale - movement) * spacing + offset;
            var idealSegmentsPerChannel = Math.ceil((this.pathUpper - this.pathLower) / this.scale * spacing) + 2.0;
            // Drops cells evenly when the channel's share of the budget cannot cover every cell in
            // the path window.
            int cellStride = Math.max(1, (int) Math.ceil(idealSegmentsPerChannel / segmentsPerChannel));
            // Starts one cell below the window as margin.
            long firstCell = (long) Math.floor(minimumPhase) - 1L;
            long lastCell = (long) Math.floor(maximumPhase);
            // Rounds up to a multiple of cellStride, for example −7 with stride 3 becomes −6, so
            // the kept cells are fixed absolute indices and do not change as the window scrolls.
            firstCell += Math.floorMod(-firstCell, cellStride);
            for (long cell = firstCell; cell <= lastCell; cell += cellStride) {
                Sample sample = this.sample(channel, cell);
                double localBottom = ((cell + sample.start - offset) / spacing + movement) * this.scale;
                // Drops strands wholly outside the path; strands that straddle an end are kept and
                // clipped when written.
                if (localBottom >= this.pathUpper || localBottom + sample.length <= this.pathLower) continue;
                // center sits at the unclipped strand's midpoint; its alpha combines beam
                // visibility with the strand's own opacity.
                consumer.accept(new Segment(channel, cell, new Vec3(this.x + sample.x, this.lower + localBottom + sample.length * 0.5, this.z + sample.z), this.lower + localBottom, sample.length, sample.coreRadius, sample.haloRadius, sample.softness, sample.color, visibility * sample.opacity));
            }
        }
    }

    /**
     * Every field is a pure function of seed, channel, cell and options, so a cache collision only
     * costs a recomputation and never changes the result.
     */
    private Sample sample(int channel, long cell) {
        if (this.samples == null) {
            // Rough count of live cells times 2, clamped; for example path 10 and scale 4 give
            // ceil(5.5) = 6, × 32 channels × 2 = 384.
            var capacity = Math.clamp(Math.ceil((this.pathUpper - this.pathLower) / this.scale + 3.0) * this.channelCount() * 2, 16, 4096);
            // Rounds up to the next power of two, so 384 becomes 512 and 16 stays 16, which lets
            // the index use a bit mask.
            this.samples = new Sample[Integer.highestOneBit((int) capacity - 1) << 1];
        }
        long mixed = (cell ^ channel * 0x9E3779B97F4A7C15L) * 0xBF58476D1CE4E5B9L;
        int index = Long.hashCode(mixed) & this.samples.length - 1;
        Sample cached = this.samples[index];
        if (cached != null && cached.channel == channel && cached.cell == cell) return cached;
        double randomLength = this.random(channel, cell, 13);
        double footprintNoise = this.random(channel, cell, 53);
        // Strand length as a fraction of one cell: 0.18–0.76 normally and 0.44–0.86 when spread.
        double baseLength = this.options.spread() ? 0.44 + 0.28 * randomLength + 0.14 * footprintNoise : 0.18 + 0.58 * randomLength;
        double randomGap = this.random(channel, cell, 29);
        // The start lies in [0.05, 0.95 − baseLength], so each strand stays within its own cell
        // with a gap at both sides.
        double start = 0.05 + (0.90 - baseLength) * randomGap;
        // Converts to world units: 0.5 / 0.7 × 4 ≈ 2.86.
        double length = baseLength / this.spacings[channel] * this.scale;
        // Softness is 0 for draws below 0.35 and 1 above 0.9.
        double softness = smoothstep(0.35, 0.9, this.random(channel, cell, 97));
        double baseCoreWidth = this.options.spread() ? 0.30 + 0.28 * footprintNoise : (0.06 + 0.12 * footprintNoise) * (1 + 1.6 * softness);
        var coreRadius = baseCoreWidth * this.options.width();
        // Limits the core to 18% of the length so that short strands do not turn into blobs; the
        // halo is then limited to 45%.
        coreRadius = Math.min(coreRadius, length * 0.18);
        var haloRadius = Math.min(Math.min(coreRadius * (this.options.spread() ? 1.6 + 0.9 * softness : 2.2 + 2.5 * softness), this.options.strandHalfWidth()), length * 0.45);
        // Filled beams use sqrt of a uniform draw so that strands spread evenly over the disk's
        // area; otherwise they sit on the rim.
        var volumeRadius = this.options.radius() * (this.options.filled() ? Math.sqrt(this.random(channel, cell, 101)) : 1.0);
        double angle = this.random(channel, cell, 103) * Math.TAU;
        float opacity = (float) (0.24 + 0.76 * this.random(channel, cell, 67));
        double lightness = 0.55 + 0.45 * this.random(channel, cell, 79);
        int alpha = ARGB.alpha(this.options.color());
        // Scales RGB by a lightness of 0.55–1.0 and keeps the option color's alpha.
        int color = ARGB.color(alpha, (int) (ARGB.red(this.options.color()) * lightness), (int) (ARGB.green(this.options.color()) * lightness), (int) (ARGB.blue(this.options.color()) * lightness));
        return this.samples[index] = new Sample(channel, cell, start, length, coreRadius, haloRadius, Math.cos(angle) * volumeRadius, Math.sin(angle) * volumeRadius, (float) softness, opacity, color);
    }

    /**
     * Glow bounds span the whole beam height around the axis; other bounds enclose the segment
     * center and the bent centers at its clipped ends, inflated by the halo radius.
     */
    public AABB segmentBounds(Segment segment) {
        if (segment.glow())
            return new AABB(this.x - segment.coreRadius, this.lower, this.z - segment.coreRadius, this.x + segment.coreRadius, this.lower + this.height, this.z + segment.coreRadius);
        Frame bottomFrame = this.frame(segment, Math.max(segment.bottom, this.lower + this.pathLower));
        Frame topFrame = this.frame(segment, Math.min(segment.bottom + segment.length, this.lower + this.pathUpper));
        return new AABB(Math.min(segment.center.x(), Math.min(bottomFrame.center.x(), topFrame.center.x())), Math.min(bottomFrame.center.y(), topFrame.center.y()), Math.min(segment.center.z(), Math.min(bottomFrame.center.z(), topFrame.center.z())), Math.max(segment.center.x(), Math.max(bottomFrame.center.x(), topFrame.center.x())), Math.max(bottomFrame.center.y(), topFrame.center.y()), Math.max(segment.center.z(), Math.max(bottomFrame.center.z(), topFrame.center.z()))).inflate(segment.haloRadius);
    }

    /**
     * Writes six float4 groups, 96 bytes in all: camera-relative center, clipped extent and radii,
     * outward direction and kind (2 glow, 1 spread, 0 cylinder), end-effect flags (always off for
     * glow), color, and alpha, softness and clipped span.
     */
    public void writeInstance(Segment segment, Vec3 cameraPos, ByteBuffer buffer) {
        var radialX = segment.center.x() - this.x;
        var radialZ = segment.center.z() - this.z;
        var radialLength = Math.hypot(radialX, radialZ);
        // A strand on the axis has no radial direction, so it takes a random angle with the same
        // salt as frame() so that both render paths bend it the same way.
        if (radialLength < 1.0E-10) {
            double angle = this.random(segment.channel, segment.cell, 107) * Math.TAU;
            radialX = Math.cos(angle);
            radialZ = Math.sin(angle);
        } else {
            radialX /= radialLength;
            radialZ /= radialLength;
        }

        put(buffer, (float) (segment.center.x() - cameraPos.x()), (float) (this.lower - cameraPos.y()), (float) (segment.center.z() - cameraPos.z()), (float) this.height);
        put(buffer, (float) (segment.bottom - this.lower), (float) segment.length, (float) segment.coreRadius, (float) segment.haloRadius);
        put(buffer, (float) radialX, (float) radialZ, segment.glow() ? 2.0F : this.options.spread() ? 1.0F : 0.0F, this.options.width());
        put(buffer, !segment.glow() && this.options.bottomEffect() ? 1.0F : 0.0F, !segment.glow() && this.options.topEffect() ? 1.0F : 0.0F, this.options.terminalReach(), (float) this.bendRadius);
        put(buffer, ARGB.red(segment.color) / 255.0F, ARGB.green(segment.color) / 255.0F, ARGB.blue(segment.color) / 255.0F, ARGB.alpha(segment.color) / 255.0F);
        put(buffer, segment.alpha, segment.softness, (float) (Math.max(segment.bottom, this.lower + this.pathLower) - this.lower), (float) (Math.min(segment.bottom + segment.length, this.lower + this.pathUpper) - this.lower));
    }

    /**
     * Relative puts advance the buffer position by 16 bytes per call.
     */
    private static void put(ByteBuffer buffer, float a, float b, float c, float d) {
        buffer.putFloat(a).putFloat(b).putFloat(c).putFloat(d);
    }

    /**
     * Writes vertices for the whole beam under the default segment budget.
     */
    public void write(Vec3 cameraPos, float age, float phase, VertexSink sink) {
        this.segments(age, phase, segment -> this.writeSegment(segment, cameraPos, sink));
    }

    public void writeSegment(Segment segment, Vec3 cameraPos, VertexSink sink) {
        // Clip range as progress along the segment; for example bottom at lower − 1, length 2 and
        // pathLower 0 give 0.5.
        double bottom = Math.max(0.0, (this.lower + this.pathLower - segment.bottom) / segment.length);
        double top = Math.min(1.0, (this.lower + this.pathUpper - segment.bottom) / segment.length);
        var curved = this.curved(segment);
        double[] rings = this.spread(segment) ? RINGS : CYLINDER_RINGS;
        int sideSections = curved ? CURVED_SECTIONS : rings.length - 1;
        for (int layer = 0; layer < 2; layer++) {
            for (int section = 0; section < sideSections; section++) {
                // Clamping collapses sections outside the clip range to zero height instead of
                // skipping them, so the emitted count always matches vertexCount.
                var lower = curved ? this.curvedProgress(segment, section, bottom, top) : Math.clamp(rings[section], bottom, top);
                var upper = curved ? this.curvedProgress(segment, section + 1, bottom, top) : Math.clamp(rings[section + 1], bottom, top);
                var radius = layer == 0 ? segment.coreRadius : segment.haloRadius;
                var lowerRadius = radius * this.radiusScale(segment, lower);
                var upperRadius = radius * this.radiusScale(segment, upper);
                var lowerY = segment.bottom + segment.length * lower;
                var upperY = segment.bottom + segment.length * upper;
                Frame lowerFrame = this.frame(segment, lowerY);
                Frame upperFrame = this.frame(segment, upperY);
                int lowerColor = this.color(segment, layer, lowerY);
                int upperColor = this.color(segment, layer, upperY);
                // Each side emits one quad in the order lower, upper, upper + 1, lower + 1.
                for (int side = 0; side < SIDES; side++) {
                    this.vertex(segment, cameraPos, lowerFrame, layer, side, lower, lowerRadius, lowerColor, curved, false, sink);
                    this.vertex(segment, cameraPos, upperFrame, layer, side, upper, upperRadius, upperColor, curved, false, sink);
                    this.vertex(segment, cameraPos, upperFrame, layer, side + 1, upper, upperRadius, upperColor, curved, false, sink);
                    this.vertex(segment, cameraPos, lowerFrame, layer, side + 1, lower, lowerRadius, lowerColor, curved, false, sink);
                }
            }
        }

        // Spread strands taper to zero radius at both ends, so they get no caps.
        if (this.spread(segment)) return;
        for (int layer = 0; layer < 2; layer++) {
            var radius = layer == 0 ? segment.coreRadius : segment.haloRadius;
            this.cap(segment, cameraPos, layer, radius, bottom, false, sink);
            this.cap(segment, cameraPos, layer, radius, top, true, sink);
        }
    }

    public int vertexCount(Segment segment) {
        return SIDES * 4 * (this.curved(segment) ? CURVED_SECTIONS : 4) * 2 + (this.spread(segment) ? 0 : CAP_VERTICES_PER_LAYER * 2);
    }

    public Vec3 sortCenter(Segment segment) {
        var lower = Math.max(segment.bottom, this.lower + this.pathLower);
        var upper = Math.min(segment.bottom + segment.length, this.lower + this.pathUpper);
        return this.frame(segment, (lower + upper) * 0.5).center;
    }

    /**
     * True when the strand reaches into the bend zone at an active end.
     */
    private boolean curved(Segment segment) {
        return !segment.glow() && (this.options.bottomEffect() && segment.bottom < this.lower + this.bendRadius || this.options.topEffect() && segment.bottom + segment.length > this.lower + this.height - this.bendRadius);
    }

    /// Places the sections of a curved strand between its breakpoints (bottom bend, straight part, top bend).
    /// Each breakpoint is clamped into the current [from,to]; clamping is monotonous, so their order is preserved.
    private double curvedProgress(Segment segment, int section, double from, double to) {
        // The bottom arc covers path length π·r/2, from local height r down to r − π·r/2 = −r(π/2
        // − 1), which is −0.856 for r = 1.5; the top break mirrors this above the height.
        double breakBottom = this.options.bottomEffect() ? this.lower + this.bendRadius * -(Math.TAU / 4.0 - 1.0) : this.lower;
        double curveBottom = this.options.bottomEffect() ? this.lower + this.bendRadius : this.lower;
        double curveTop = this.options.topEffect() ? this.lower + this.height - this.bendRadius : this.lower + this.height;
        double breakTop = this.options.topEffect() ? this.lower + this.height + this.bendRadius * (Math.TAU / 4.0 - 1.0) : this.lower + this.height;
        var breakBottomProgress = Math.clamp((breakBottom - segment.bottom) / segment.length, from, to);
        var curveBottomProgress = Math.clamp((curveBottom - segment.bottom) / segment.length, from, to);
        var curveTopProgress = Math.clamp((curveTop - segment.bottom) / segment.length, from, to);
        var breakTopProgress = Math.clamp((breakTop - segment.bottom) / segment.length, from, to);
        // Section 0 returns from and section 1 returns the break; the straight run beyond the arc
        // needs only that one section.
        if (section <= 1) return from + (breakBottomProgress - from) * section;
        if (section <= 7) return breakBottomProgress + (curveBottomProgress - breakBottomProgress) * (section - 1) / 6.0;
        if (section <= 9) return curveBottomProgress + (curveTopProgress - curveBottomProgress) * (section - 7) / 2.0;
        if (section <= 15) return curveTopProgress + (breakTopProgress - curveTopProgress) * (section - 9) / 6.0;
        return to;
    }

    /**
     * Maps a height on the strand's straight path to its bent position, its outward direction and
     * the tilt of its cross-section; outside bend zones it returns an untilted frame.
     */
    private Frame frame(Segment segment, double y) {
        double local = y - this.lower;
        boolean bottomEffect = !segment.glow() && this.options.bottomEffect() && local < this.bendRadius;
        boolean topEffect = !segment.glow() && this.options.topEffect() && local > this.height - this.bendRadius;
        if (!bottomEffect && !topEffect) {
            return new Frame(new Vec3(segment.center.x(), y, segment.center.z()), 0, 0, 0, 1);
        }
        var radialX = segment.center.x() - this.x;
        var radialZ = segment.center.z() - this.z;
        var radialLength = Math.hypot(radialX, radialZ);
        if (radialLength < 1.0E-10) {
            double angle = this.random(segment.channel, segment.cell, 107) * Math.TAU;
            radialX = Math.cos(angle);
            radialZ = Math.sin(angle);
        } else {
            radialX /= radialLength;
            radialZ /= radialLength;
        }

        // Path length past the start of the bend, measured toward the beam end.
        double distanceToEnd = bottomEffect ? this.bendRadius - local : local - this.height + this.bendRadius;
        // Arc length over radius gives the bend angle, which stops at a quarter turn.
        double bend = Math.min(distanceToEnd / this.bendRadius, Math.TAU / 4.0);
        var sin = Math.sin(bend);
        var cos = Math.cos(bend);
        // On the arc the offset is r(1 − cos); past the arc the strand runs straight outward. With
        // r = 1.5 and distance 1.5 (1 rad) this gives outward 0.69 and height offset 0.24.
        var outward = this.bendRadius * (1.0 - cos) + Math.max(0.0, distanceToEnd - this.bendRadius * Math.PI * 0.5);
        var heightOffset = this.bendRadius * (1.0 - sin);
        // The sign of sin flips at the bottom so that the ring tilts the opposite way there.
        return new Frame(new Vec3(segment.center.x() + radialX * outward, this.lower + (bottomEffect ? heightOffset : this.height - heightOffset), segment.center.z() + radialZ * outward), radialX, radialZ, bottomEffect ? -sin : sin, cos);
    }

    private boolean spread(Segment segment) {
        return !segment.glow() && this.options.spread();
    }

    private double radiusScale(Segment segment, double progress) {
        if (this.spread(segment)) return 4.0 * progress * (1.0 - progress);
        return 1.0;
    }

    /**
     * Builds a fan with one quad per side from the center to the rim; vertices 0 and 3 coincide,
     * so each quad is a triangle, and the top cap swaps rim order to reverse the winding.
     */
    private void cap(Segment segment, Vec3 cameraPos, int layer, double radius, double progress, boolean top, VertexSink sink) {
        double y = segment.bottom + segment.length * progress;
        int color = this.color(segment, layer, y, true);
        Frame frame = this.frame(segment, y);
        boolean curved = this.curved(segment);
        for (int side = 0; side < SIDES; side++) {
            this.vertex(segment, cameraPos, frame, layer, side, progress, 0, color, curved, true, sink);
            this.vertex(segment, cameraPos, frame, layer, top ? side + 1 : side, progress, radius, color, curved, true, sink);
            this.vertex(segment, cameraPos, frame, layer, top ? side : side + 1, progress, radius, color, curved, true, sink);
            this.vertex(segment, cameraPos, frame, layer, side, progress, 0, color, curved, true, sink);
        }
    }

    private int color(Segment segment, int layer, double y) {
        return this.color(segment, layer, y, false);
    }

    private int color(Segment segment, int layer, double y, boolean cap) {
        if (segment.glow()) return ARGB.multiplyAlpha(segment.color, segment.alpha);
        // Fade length is the smaller of 8% of the height and twice the width.
        double fade = Math.min(this.height * 0.08, this.options.width() * 2.0);
        double local = y - this.lower;
        var capOrCylinder = cap || !this.options.spread();
        // With an end effect, alpha fades over the last 30% of terminalReach at the path's far
        // end; without one, only spread side walls fade near the beam ends.
        var bottomEdge = this.options.bottomEffect() ? smoothstep(this.pathLower, this.pathLower + this.options.terminalReach() * 0.30, local) : capOrCylinder ? 1.0 : Math.clamp(local / fade, 0.0, 1.0);
        var topEdge = this.options.topEffect() ? 1.0 - smoothstep(this.pathUpper - this.options.terminalReach() * 0.30, this.pathUpper, local) : capOrCylinder ? 1.0 : Math.clamp((this.height - local) / fade, 0.0, 1.0);
        // The core runs from 0.85 down to 0.40 as softness grows, and the halo from 0.12 up to
        // 0.28.
        var layerOpacity = layer == 0 ? 0.85F - 0.45F * segment.softness : 0.12F + 0.16F * segment.softness;
        return ARGB.multiplyAlpha(segment.color, (float) (segment.alpha * bottomEdge * topEdge * layerOpacity));
    }

    private void vertex(Segment segment, Vec3 cameraPos, Frame frame, int layer, int side, double v, double radius, int color, boolean curved, boolean cap, VertexSink sink) {
        // Mode flags add 4 for non-spread, 8 for cap, 16 for curved and 32 for glow. u packs side
        // / SIDES plus layer · 2 plus mode; for example a halo cap vertex at side 3 of a straight
        // cylinder gives 0.375 + 2 + 4 + 8 = 14.375.
        var mode = (this.spread(segment) ? 0.0F : 4.0F) + (cap ? 8.0F : 0.0F) + (curved ? 16.0F : 0.0F) + (segment.glow() ? 32.0F : 0.0F);
        // The glow's core layer negates x, which mirrors its ring.
        var x = CIRCLE_X[side] * radius * (segment.glow() && layer == 0 ? -1 : 1);
        var z = CIRCLE_Z[side] * radius;
        // Rotates the radial component of the offset into the vertical plane by the bend angle;
        // the tangential component is unchanged.
        var radialDot = frame.dx * x + frame.dz * z;
        sink.add((float) (frame.center.x() - cameraPos.x() + x + (frame.cos - 1) * frame.dx * radialDot), (float) (frame.center.y() - cameraPos.y() - frame.sin * radialDot), (float) (frame.center.z() - cameraPos.z() + z + (frame.cos - 1) * frame.dz * radialDot), side / (float) SIDES + layer * 2.0F + mode, (float) v, color);
    }

    private record Frame(Vec3 center, double dx, double dz, double sin, double cos) {
    }

    private record Sample(int channel,
                          long cell,
                          double start,
                          double length,
                          double coreRadius,
                          double haloRadius,
                          double x,
                          double z,
                          float softness,
                          float opacity,
                          int color) {
    }

    /// Deterministic value in [0, 1) for the seed, channel, cell and salt, using a SplitMix64-style finalizer.
    private double random(int channel, long cell, int salt) {
        long value = this.seed ^ channel * 0x9E3779B97F4A7C15L ^ cell * 0xD1B54A32D192ED03L ^ salt * 0x94D049BB133111EBL;
        // Mixes the combined inputs through three xor-shift and multiply rounds so that nearby
        // channels and cells give unrelated values.
        value = (value ^ value >>> 30) * 0xBF58476D1CE4E5B9L;
        value = (value ^ value >>> 27) * 0x94D049BB133111EBL;
        value ^= value >>> 31;
        // Keeps the top 53 bits.
        return (value >>> 11) * 1.1102230246251565E-16;
    }

    private static double smoothstep(double from, double to, double value) {
        // Cubic ease from 0 at from to 1 at to, held flat outside that range.
        double t = Math.clamp((value - from) / (to - from), 0.0, 1.0);
        return t * t * (3.0 - 2.0 * t);
    }

    public record Segment(int channel,
                          long cell,
                          Vec3 center,
                          double bottom,
                          double length,
                          double coreRadius,
                          double haloRadius,
                          float softness,
                          int color,
                          float alpha) {
        /**
         * segments() marks the single glow segment with channel −1.
         */
        public boolean glow() {
            return this.channel < 0;
        }
    }

    @FunctionalInterface
    public interface VertexSink {
        /**
         * Receives a camera-relative position, the packed u, progress along the strand as v, and
         * ARGB color.
         */
        void add(float x, float y, float z, float u, float v, int color);
    }
}
