// Stand-in for the framework's ClientLevelAccess: the registries of the client's current level.
package com.fenvonex.saturn.util;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;

import org.jspecify.annotations.Nullable;

public final class ClientLevelAccess {
    private ClientLevelAccess() {
    }

    public static @Nullable RegistryAccess level() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.level == null ? null : minecraft.level.registryAccess();
    }
}
