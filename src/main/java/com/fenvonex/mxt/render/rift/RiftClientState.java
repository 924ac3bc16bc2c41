/*
 * Keeps the client's copy of rift portals synced from the server and spawns dust particles along
 * their outlines. Payloads enter through accept. It drops any payload for another dimension, a
 * stale generation or an older revision, and stores each surviving portal with a mesh built from
 * its triangulated shape. All state is tied to the level held in world and the generation set by
 * the last reset. A level change or logout clears it.
 */
package com.fenvonex.mxt.render.rift;

import com.fenvonex.mxt.data.rift.RiftVertex;
import com.fenvonex.mxt.network.payload.RiftSyncS2CPayload;
import com.fenvonex.mxt.runtime.rift.RiftEdits;
import com.fenvonex.mxt.runtime.rift.RiftGeometry;
import com.fenvonex.mxt.runtime.rift.RiftVisual;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(Dist.CLIENT)
public final class RiftClientState {
    private static final Map<UUID, Entry> PORTALS = new LinkedHashMap<>();
    /**
     * Insertion order matters: the 8192 cap evicts the first-inserted id, and re-putting an
     * existing id keeps its position.
     */
    private static final Map<UUID, Long> REVISIONS = new LinkedHashMap<>();
    private static ClientLevel world;
    private static UUID generation;

    private RiftClientState() {
    }

    public static void accept(final RiftSyncS2CPayload p) {
        final ClientLevel level = Minecraft.getInstance().level;
        if (level == null || !level.dimension().identifier().equals(p.dimension())) return;
        // A different level instance means the stored portals belong to a world that is gone, so
        // everything is cleared before adopting it.
        if (world != level) {
            clear();
            world = level;
        }
        // A full sync resets both the collection and per-portal ordering.
        if (p.reset()) {
            PORTALS.clear();
            REVISIONS.clear();
            generation = p.generation();
            return;
        }
        // After a clear, generation is null, so every non-reset payload is dropped until a reset
        // arrives.
        if (!p.generation().equals(generation))
            return;
        // Only strictly older revisions are ignored; an equal revision replaces the stored entry.
        final long last = REVISIONS.getOrDefault(p.id(), -1L);
        if (p.revision() < last)
            return;
        REVISIONS.put(p.id(), p.revision());
        if (REVISIONS.size() > 8192) REVISIONS.remove(REVISIONS.keySet().iterator().next());
        if (p.visual().isEmpty()) {
            PORTALS.remove(p.id());
            return;
        }
        // Updates to portals already stored are still accepted at the 4096 cap; only new ids are
        // refused.
        if (PORTALS.size() >= 4096 && !PORTALS.containsKey(p.id())) return;
        final RiftVisual visual = p.visual().get();
        final var geometry = RiftGeometry.triangulate(visual.shape());
        // If triangulation fails, any previously stored entry for this id stays in place.
        if (geometry.result().isEmpty())
            return;
        PORTALS.put(p.id(), new Entry(p.id(), p.revision(), visual, RiftGeometry.mesh(visual.shape(), visual.placement(), geometry.result().get())));
    }

    public static List<Entry> entries() {
        // Re-checks the level on each read so callers never see portals from a previous world.
        if (world != Minecraft.getInstance().level)
            clear();
        return List.copyOf(PORTALS.values());
    }

    @SubscribeEvent
    public static void logout(final ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    @SubscribeEvent
    public static void tick(final ClientTickEvent.Post event) {
        final Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.isPaused())
            return;
        // The budget of 32 particles is shared across all portals per tick, and the outer loop
        // stops once it is spent.
        int budget = 32;
        for (final Entry entry : entries()) {
            final double density = entry.visual().appearance().particles();
            // 2304 is 48 squared, so only portals within 48 blocks of the player emit particles.
            if (!entry.visual().enabled() || density <= 0.0 || entry.mesh().bounds().distanceToSqr(mc.player.position()) > 2304.0)
                continue;
            // Adding a random fraction before truncating rounds stochastically: density 0.3 gives
            // 1.2 plus r, so 2 particles when r is at least 0.8 and 1 otherwise, averaging 1.2.
            final int count = (int) (density * 4.0 + mc.level.getRandom().nextDouble());
            final List<RiftVertex> vertices = entry.visual().shape().vertices();
            for (int i = 0; i < count && budget > 0; i++, budget--) {
                final int edge = mc.level.getRandom().nextInt(vertices.size());
                // Picks a random point on the outline edge from one vertex to the next, wrapping
                // from the last vertex back to the first.
                final var local = RiftEdits.lerp(vertices.get(edge), vertices.get((edge + 1) % vertices.size()), mc.level.getRandom().nextDouble());
                final var placement = entry.visual().placement();
                // The point is jittered up to 0.06 either way along the placement normal.
                final var position = placement.world(local).add(placement.normal().scale((mc.level.getRandom().nextDouble() - 0.5) * 0.12));
                mc.level.addParticle(new DustParticleOptions(entry.visual().color(), 0.45f), position.x, position.y, position.z, 0, 0.01, 0);
            }
            if (budget == 0) break;
        }
    }

    private static void clear() {
        PORTALS.clear();
        REVISIONS.clear();
        world = null;
        generation = null;
    }

    public record Entry(UUID id, long revision, RiftVisual visual, RiftGeometry.Mesh mesh) {
    }
}
