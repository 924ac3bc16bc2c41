/*
 * Holds on the client the aura state the server last synced. update swaps in a new snapshot and
 * readers take the whole snapshot at once through current. The snapshot gives summed
 * concentrations and per-resource pool lookups, and logging out resets it to empty.
 */
package com.fenvonex.mxt.runtime.world;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.AuraZone;
import com.fenvonex.saturn.data.resource.Resource;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/** The client's copy of the aura where its player stands, as the server last sent it. */
@EventBusSubscriber(Dist.CLIENT)
public final class AuraClientState {
    /**
     * Volatile and replaced whole, so a reader on another thread sees either the old snapshot or
     * the new one, never a mix.
     */
    private static volatile Snapshot current = new Snapshot(Optional.empty(), Map.of(), Map.of());

    private AuraClientState() {
    }

    public static Snapshot current() {
        return current;
    }

    public static void update(Optional<Holder<AuraZone>> source, Map<Holder<Aura>, AuraPool> actual, Map<Holder<Aura>, AuraPool> environment) {
        // Map.copyOf makes unmodifiable copies, so later changes to the caller's maps never reach
        // the snapshot.
        current = new Snapshot(source, Map.copyOf(actual), Map.copyOf(environment));
    }

    /** Nothing sent by one world is kept into the next. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        update(Optional.empty(), Map.of(), Map.of());
    }

    /** Concentrations add up every aura present. */
    public record Snapshot(Optional<Holder<AuraZone>> source, Map<Holder<Aura>, AuraPool> actual, Map<Holder<Aura>, AuraPool> environment) {
        public double actualConcentration() {
            // Sums across auras: 3 of one and 5 of another give 8, and an empty map gives 0.
            return this.actual.values().stream().mapToDouble(AuraPool::amount).sum();
        }

        public double actualMaximum() {
            return this.actual.values().stream().mapToDouble(AuraPool::maximum).sum();
        }

        public double environmentConcentration() {
            return this.environment.values().stream().mapToDouble(AuraPool::amount).sum();
        }

        public AuraPool actualPoolForResource(Holder<Resource> resource) {
            return forResource(this.actual, resource);
        }

        public AuraPool environmentPoolForResource(Holder<Resource> resource) {
            return forResource(this.environment, resource);
        }

        private static AuraPool forResource(Map<Holder<Aura>, AuraPool> pools, Holder<Resource> resource) {
            // Returns the first pool whose aura uses the resource, or EMPTY when none does, so
            // callers must not write to the result.
            return pools.entrySet().stream().filter(entry -> entry.getKey().value().resource().is(resource))
                    .map(Map.Entry::getValue).findFirst().orElse(AuraPool.EMPTY);
        }
    }
}
