/*
 * Shows a formation's shape by sending a single particle packet carrying the formation particle
 * options to each player within display range of the controller.
 */
package com.fenvonex.mxt.runtime.formation;

import com.fenvonex.mxt.particle.FormationParticleOptions;

import java.util.OptionalDouble;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Sends a formation's figure, as one particle at the controller's centre, to the players near enough to see it. */
public final class FormationShapeDisplay {
    /** How far past its radius a figure is seen when the action names no display distance. */
    private static final double DEFAULT_MARGIN = 64;

    private FormationShapeDisplay() {
    }

    public static void draw(ServerLevel level, BlockPos controller, FormationParticleOptions options, OptionalDouble displayDistance) {
        Vec3 center = controller.getCenter();
        // Without an explicit distance the range is radius plus 64; e.g. a formation of radius 16
        // is shown to players within 80 blocks.
        double distance = displayDistance.orElse(options.radius() + DEFAULT_MARGIN);
        // Sent to each player directly: the level's particle sends stop at 512 blocks, and a
        // display distance may reach 4096.
        var packet = new ClientboundLevelParticlesPacket(options, true, true, center.x, center.y, center.z, 0F, 0F, 0F, 0F, 0);
        for (ServerPlayer player : level.players())
            if (player.distanceToSqr(center) <= distance * distance) player.connection.send(packet);
    }
}
