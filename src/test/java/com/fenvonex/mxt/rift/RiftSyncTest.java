/*
 * Checks that the client's rift state follows the server. A created rift arrives at revision 0, an
 * applied glow change arrives as revision 1, moving the player far away drops the entry and moving
 * back restores it within one tick, and the two-click remove clears it.
 */
package com.fenvonex.mxt.rift;

import static com.fenvonex.mxt.rift.RiftEditing.click;
import static com.fenvonex.mxt.rift.RiftEditing.create;
import static com.fenvonex.mxt.rift.RiftEditing.element;
import static com.fenvonex.mxt.rift.RiftEditing.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.render.rift.RiftClientState;

import org.junit.jupiter.api.Test;

class RiftSyncTest {
    @Test
    void playersNearARiftReceiveItItsChangesAndItsRemoval() {
        Host host = new Host();
        create(host, "0.5, 64, 3", "{\"type\": \"return\"}", 0);
        RiftClientState.Entry entry = RiftClientState.entries().getFirst();
        assertEquals(0, entry.revision());
        element("glow").setValue("0.9");
        click("apply");
        entry = RiftClientState.entries().getFirst();
        assertEquals(1, entry.revision());
        assertEquals(0.9, entry.visual().appearance().glow());
        // Out of view it is dropped, back in view it comes again.
        host.player().setPos(1000, 64, 1000);
        tick(host, 1);
        assertTrue(RiftClientState.entries().isEmpty());
        host.player().setPos(0.5, 64, 0.5);
        tick(host, 1);
        assertEquals(1, RiftClientState.entries().size());
        click("remove");
        click("remove");
        assertTrue(RiftClientState.entries().isEmpty());
    }
}
