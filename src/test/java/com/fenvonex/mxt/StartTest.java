/*
 * Checks that a bare boot registers the mod: its rift ticket type in the built-in registry, its
 * command root, and the dispatcher's reply to an unknown command reaching the player.
 */
package com.fenvonex.mxt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.fenvonex.mxt.registry.MxtTicketTypes;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startRegistersTheModAndItsCommandRoot() {
        Host host = new Host();
        // assertSame checks that the registry holds the very object behind MxtTicketTypes.RIFT,
        // not just an equal one.
        assertSame(BuiltInRegistries.TICKET_TYPE.getValue(Identifier.fromNamespaceAndPath("mxt", "rift")), MxtTicketTypes.RIFT.get());
        assertNotNull(host.server.getCommands().getDispatcher().getRoot().getChild("mxt"));
        // The dispatcher's reply to an unknown command comes as two lines, the error and the input
        // marked at the failing point.
        assertEquals(List.of("Unknown or incomplete command, see below for error", "nothing<--[HERE]"), host.run("/nothing"));
    }
}
