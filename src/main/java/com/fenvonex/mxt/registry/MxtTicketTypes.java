/*
 * Registers one chunk ticket type, "mxt:rift", in the vanilla ticket type registry through a
 * deferred register.
 */
package com.fenvonex.mxt.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.TicketType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtTicketTypes {
    public static final DeferredRegister<TicketType> REGISTRY = DeferredRegister.create(Registries.TICKET_TYPE, "mxt");

    public static final DeferredHolder<TicketType, TicketType> RIFT = REGISTRY.register("rift", () -> new TicketType(300, 26));

    /**
     * The private constructor keeps this holder of static registrations from being instantiated.
     */
    private MxtTicketTypes() {
    }
}
