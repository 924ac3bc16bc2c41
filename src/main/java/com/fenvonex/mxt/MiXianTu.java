/*
 * Sets the mod up once, when NeoForge constructs it. The constructor hands the mod event bus to
 * every registry holder and registers a client and a server config with the container. It then
 * runs the init calls that apply on both sides. Last, and only on the physical client, it
 * registers the profiler screen opener, the formation ponder, the aura zone resource bar
 * contributor and the wheel content. No state is kept apart from the shared logger.
 */
package com.fenvonex.mxt;

import com.fenvonex.mxt.config.MxtClientConfig;
import com.fenvonex.mxt.config.MxtServerConfig;
import com.fenvonex.mxt.registry.MxtAbilityTypes;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtBiEntityActions;
import com.fenvonex.mxt.registry.MxtBlockActions;
import com.fenvonex.mxt.registry.MxtBlockConditions;
import com.fenvonex.mxt.registry.MxtBlockEntities;
import com.fenvonex.mxt.registry.MxtBlocks;
import com.fenvonex.mxt.registry.MxtCosts;
import com.fenvonex.mxt.registry.MxtCreativeTabs;
import com.fenvonex.mxt.registry.MxtCriteriaTriggers;
import com.fenvonex.mxt.registry.MxtDamageConditions;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtDataStorages;
import com.fenvonex.mxt.registry.MxtEntityConditions;
import com.fenvonex.mxt.registry.MxtEntityDataSerializers;
import com.fenvonex.mxt.registry.MxtEntityTypes;
import com.fenvonex.mxt.registry.MxtEntityValueGetters;
import com.fenvonex.mxt.registry.MxtFormationActionTypes;
import com.fenvonex.mxt.registry.MxtFormationStrokeTypes;
import com.fenvonex.mxt.registry.MxtFormulaVariables;
import com.fenvonex.mxt.registry.MxtItemActions;
import com.fenvonex.mxt.registry.MxtItemConditions;
import com.fenvonex.mxt.registry.MxtItemMatchers;
import com.fenvonex.mxt.registry.MxtItems;
import com.fenvonex.mxt.registry.MxtMenus;
import com.fenvonex.mxt.registry.MxtOpenScreenData;
import com.fenvonex.mxt.registry.MxtParticleTypes;
import com.fenvonex.mxt.registry.MxtResourceBarContexts;
import com.fenvonex.mxt.registry.MxtResourceValueProviders;
import com.fenvonex.mxt.registry.MxtTicketTypes;
import com.fenvonex.mxt.registry.MxtTriggers;
import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.mxt.runtime.MxtAbilityHooks;
import com.fenvonex.mxt.runtime.MxtProfilerSources;
import com.fenvonex.mxt.runtime.wheel.MxtWheelSources;
import com.fenvonex.mxt.screen.AuraZoneBarContributor;
import com.fenvonex.mxt.screen.ponder.FormationPonder;
import com.fenvonex.mxt.screen.profiling.ProfilerOpenScreenData;
import com.fenvonex.mxt.screen.profiling.ProfilerScreen;
import com.fenvonex.mxt.screen.wheel.MxtWheelContent;
import com.fenvonex.saturn.screen.opener.ScreenOpener;
import com.fenvonex.saturn.screen.resourcebar.ResourceBarContributor;
import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/** The mod's start: attaches every registry holder to the mod bus and makes the init calls nothing else makes. */
@Mod("mxt")
public final class MiXianTu {
    /**
     * One logger for the whole mod; LogUtils.getLogger names it after the calling class, here
     * MiXianTu.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    public MiXianTu(IEventBus modBus, ModContainer container) {
        // Each holder is handed the mod bus while the mod is still being constructed. That is
        // before the bus posts the registration events these holders are hooked up for, so a
        // holder added later in loading would be too late.
        MxtTicketTypes.REGISTRY.register(modBus);
        MxtAttachments.REGISTRY.register(modBus);
        MxtEntityDataSerializers.REGISTRY.register(modBus);
        MxtEntityTypes.REGISTRY.register(modBus);
        MxtBiEntityActions.REGISTRY.register(modBus);
        MxtDamageConditions.REGISTRY.register(modBus);
        MxtDataComponents.REGISTRY.register(modBus);
        MxtItems.REGISTRY.register(modBus);
        MxtCreativeTabs.REGISTRY.register(modBus);
        MxtItemMatchers.REGISTRY.register(modBus);
        MxtItemConditions.REGISTRY.register(modBus);
        MxtItemActions.REGISTRY.register(modBus);
        MxtOpenScreenData.REGISTRY.register(modBus);
        MxtFormulaVariables.REGISTRY.register(modBus);
        MxtTriggers.REGISTRY.register(modBus);
        MxtEntityConditions.REGISTRY.register(modBus);
        MxtEntityValueGetters.REGISTRY.register(modBus);
        MxtCriteriaTriggers.REGISTRY.register(modBus);
        MxtCosts.REGISTRY.register(modBus);
        MxtBlockActions.REGISTRY.register(modBus);
        MxtBlockConditions.REGISTRY.register(modBus);
        MxtDataStorages.REGISTRY.register(modBus);
        MxtResourceValueProviders.REGISTRY.register(modBus);
        MxtResourceBarContexts.REGISTRY.register(modBus);
        MxtFormationActionTypes.REGISTRY.register(modBus);
        MxtFormationStrokeTypes.REGISTRY.register(modBus);
        MxtParticleTypes.REGISTRY.register(modBus);
        MxtAbilityTypes.REGISTRY.register(modBus);
        MxtMenus.REGISTRY.register(modBus);
        MxtBlocks.REGISTRY.register(modBus);
        MxtBlockEntities.REGISTRY.register(modBus);
        // The CLIENT config exists only on the client, while a SERVER config is loaded per world
        // when a server starts; both are just declared here and read later.
        container.registerConfig(ModConfig.Type.CLIENT, MxtClientConfig.INSTANCE);
        container.registerConfig(ModConfig.Type.SERVER, MxtServerConfig.INSTANCE);
        // These four calls run on both physical sides, after all holders have the bus and both
        // configs are registered.
        MxtProfilerSources.init();
        RegistryCaches.init();
        MxtAbilityHooks.install();
        MxtWheelSources.register();
        // On a dedicated server this branch never runs, so the client-side screen, ponder,
        // resource bar and wheel classes it refers to are never touched there.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            ScreenOpener.register(ProfilerOpenScreenData.class, ProfilerScreen::create);
            FormationPonder.register();
            ResourceBarContributor.register(AuraZoneBarContributor.INSTANCE);
            MxtWheelContent.register();
        }
    }
}
