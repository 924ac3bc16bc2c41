package com.fenvonex.mxt.api;

/**
 * Marks an entity as a mount its rider stands or kneels on rather than sits in; whether the rider sits is the entity's
 * own shouldRiderSit(), which model mods honour through compat.
 */
public interface MountVehicle {
}
