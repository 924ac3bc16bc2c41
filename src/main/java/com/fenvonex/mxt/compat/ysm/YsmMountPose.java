/*
 * Returns null for a MountVehicle whose rider should not sit, and returns any other vehicle, or
 * null, unchanged.
 */
package com.fenvonex.mxt.compat.ysm;

import com.fenvonex.mxt.api.MountVehicle;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

public final class YsmMountPose {
    private YsmMountPose() {
    }

    public static @Nullable Entity seatedVehicle(@Nullable Entity vehicle) {
        return vehicle instanceof MountVehicle && !vehicle.shouldRiderSit() ? null : vehicle;
    }
}
