/*
 * Tests travel through rifts by moving the player across a rift's plane and ticking the server.
 * The cases are a position destination that builds a platform, a return to the last departure,
 * refusals for a claimed landing and for a secret realm that is not open, and expiry after a
 * duration. Every rift is made through the editor with RiftEditing.create, and the editor is
 * closed before the player moves.
 */
package com.fenvonex.mxt.rift;

import static com.fenvonex.mxt.rift.RiftEditing.click;
import static com.fenvonex.mxt.rift.RiftEditing.create;
import static com.fenvonex.mxt.rift.RiftEditing.rifts;
import static com.fenvonex.mxt.rift.RiftEditing.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.runtime.rift.RiftService;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

class RiftTravelTest {
    /** Walks the player through the plane z = at, one block a tick. */
    private static void cross(Host host, double x, double y, double at) {
        // Half a block before the plane with one tick, then half a block past it with two ticks,
        // so the server sees the player on each side of the plane.
        host.player().setPos(x, y, at - 0.5);
        tick(host, 1);
        host.player().setPos(x, y, at + 0.5);
        tick(host, 2);
    }

    @Test
    void crossingTravelsToItsPositionOnAPlatformAndReturnComesBack() {
        Host host = new Host();
        ServerPlayer player = host.player();
        assertEquals("Saved", create(host, "0.5, 64, 3", "{\"type\": \"position\", \"pos\": [0.5, 70, 40.5]}", 0));
        click("close");
        cross(host, 0.5, 64, 3);
        // The player lands exactly at the given position, and dirt appears at (0, 69, 40), one
        // block under the landing.
        assertEquals(new Vec3(0.5, 70, 40.5), player.position());
        assertTrue(host.server.overworld().getBlockState(new BlockPos(0, 69, 40)).is(Blocks.DIRT));

        assertEquals("Saved", create(host, "0.5, 70, 42", "{\"type\": \"return\"}", 0));
        click("close");
        cross(host, 0.5, 70, 42);
        // Return lands at (0.5, 64, 3.5), half a block past the first rift's plane at z = 3, where
        // the player stood after crossing it.
        assertEquals(new Vec3(0.5, 64, 3.5), player.position());
        // Nothing to return to any more.
        cross(host, 0.5, 70, 42);
        // The supplier prints everything collected in host.output if the message is missing.
        assertTrue(host.output.contains("There is nowhere to return to"), host.output::toString);
    }

    @Test
    void landingInAForeignClaimAndTravelToASecretRealmAreRefused() {
        Host host = new Host();
        // The second is made first: the editor opens on a rift the player looks at.
        create(host, "20.5, 64, 3", "{\"type\": \"secret_realm\", \"realm\": \"mxt:cave\"}", 0);
        create(host, "0.5, 64, 3", "{\"type\": \"position\", \"pos\": [100.5, 70, 100.5]}", 0);
        click("close");
        // Claims the landing chunk for a freshly made random owner, so the player is not that
        // owner.
        FTBChunksAPI.api().getManager().getPersonalData(UUID.randomUUID())
                .claim(host.player().createCommandSourceStack(), new ChunkDimPos(host.server.overworld(), new BlockPos(100, 70, 100)), false);
        // ftbchunks is counted as loaded only for this crossing; the finally removes it again even
        // if the crossing throws.
        ModList.get().ids().add("ftbchunks");
        try {
            cross(host, 0.5, 64, 3);
        } finally {
            ModList.get().ids().remove("ftbchunks");
        }
        // A refused crossing leaves the player just past the plane at z = 3.5, and no platform is
        // built at the landing.
        assertEquals(new Vec3(0.5, 64, 3.5), host.player().position());
        assertTrue(host.output.contains("The landing is protected"), host.output::toString);
        assertTrue(host.server.overworld().getBlockState(new BlockPos(100, 69, 100)).isAir());
        cross(host, 20.5, 64, 3);
        assertEquals(new Vec3(20.5, 64, 3.5), host.player().position());
        assertTrue(host.output.contains("The secret realm is not open"), host.output::toString);
    }

    @Test
    void riftExpiresAfterItsDuration() {
        Host host = new Host();
        // With a duration of 5 ticks the rift is still there after 4 ticks and gone after the
        // fifth.
        create(host, "0.5, 64, 3", "{\"type\": \"return\"}", 5);
        UUID id = rifts(host).getFirst().id();
        tick(host, 4);
        assertEquals(1, rifts(host).size());
        tick(host, 1);
        assertEquals(null, RiftService.world(host.server.overworld()).location(id));
    }
}
