package com.fenvonex.mxt;

import com.fenvonex.mxt.registry.MxtTicketTypes;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

/** The mod's start: attaches every registry holder to the mod bus and makes the init calls nothing else makes. */
@Mod("mxt")
public final class MiXianTu {
    public static final Logger LOGGER = LogUtils.getLogger();

    public MiXianTu(IEventBus modBus, ModContainer container) {
        MxtTicketTypes.REGISTRY.register(modBus);
    }
}
