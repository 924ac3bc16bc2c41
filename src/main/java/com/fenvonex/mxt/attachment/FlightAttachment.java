/*
 * Holds an entity's current flight state from FlightService, if any, along with a per-tick descend
 * flag. There is no codec here.
 */
package com.fenvonex.mxt.attachment;

import com.fenvonex.mxt.runtime.artifact.FlightService;
import com.fenvonex.saturn.data.ability.Ability;

import java.util.Optional;

import net.minecraft.core.Holder;

import org.jspecify.annotations.Nullable;

/** An entity's artifact flight: the one under way, if any, and whether its rider asked to descend this tick. */
public final class FlightAttachment {
    private FlightService.@Nullable State state;
    private boolean descending;

    public boolean active() {
        return this.state != null;
    }

    /** The flight ability mounted. */
    public Optional<Holder<Ability>> archetype() {
        return Optional.ofNullable(this.state).map(FlightService.State::archetype);
    }

    public FlightService.@Nullable State state() {
        return this.state;
    }

    /**
     * A new state, or null for no flight, always clears the descend flag, so a request never
     * carries into another flight.
     */
    public void setState(FlightService.@Nullable State state) {
        this.state = state;
        this.descending = false;
    }

    public boolean descending() {
        return this.descending;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }
}
