/*
 * Checks whether an item stack's quality satisfies a QualityRequirement, and finds a registry
 * lookup that works on either side. On the server it uses the running server's registries; on a
 * client with no server, it uses the client level.
 */
package com.fenvonex.mxt.runtime.item;

import com.fenvonex.mxt.data.quality.ItemQuality;
import com.fenvonex.mxt.data.quality.QualityLadders;
import com.fenvonex.mxt.data.quality.QualityRequirement;
import com.fenvonex.saturn.util.ClientLevelAccess;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

public final class QualityRequirements {
    private QualityRequirements() {
    }

    public static boolean test(HolderLookup.Provider access, ItemStack stack, QualityRequirement requirement) {
        // An empty requirement passes every stack, including one without a quality.
        if (requirement.isEmpty()) return true;
        Holder<ItemQuality> quality = QualityService.find(access, stack).orElse(null);
        // A stack with no quality fails any non-empty requirement before the minimum is
        // considered.
        if (quality == null || !requirement.admits(quality)) return false;
        Holder<ItemQuality> minimum = requirement.minQuality().orElse(null);
        // Both checks must pass: for example, a quality that the requirement admits but that ranks
        // below minQuality on its ladder still fails.
        return minimum == null || QualityLadders.atLeast(quality, minimum);
    }

    public static @Nullable HolderLookup.Provider access() {
        HolderLookup.Provider server = serverAccess();
        // On a dedicated server with no running server this gives null, as it does on any
        // non-client side, so callers must handle a missing lookup.
        return server != null ? server : (FMLEnvironment.getDist() == Dist.CLIENT ? ClientLevelAccess.level() : null);
    }

    private static @Nullable HolderLookup.Provider serverAccess() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : server.registryAccess();
    }
}
