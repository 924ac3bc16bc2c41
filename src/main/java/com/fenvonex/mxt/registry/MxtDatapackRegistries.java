package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.rift.RiftPreset;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/** Declares the mod's datapack registries; those the client reads are synced with their network codec. */
@EventBusSubscriber
public final class MxtDatapackRegistries {
    private MxtDatapackRegistries() {
    }

    @SubscribeEvent
    public static void register(DataPackRegistryEvent.NewRegistry event) {
        event.dataPackRegistry(MxtResourceKeys.RIFT, RiftPreset.DIRECT_CODEC, RiftPreset.DIRECT_CODEC);
    }
}
