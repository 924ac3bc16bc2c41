// Stand-in for the framework's SaturnRegistries: its type registries, made here and added to BuiltInRegistries.REGISTRY, so the
// loader's RegisterEvents reach the mod's DeferredRegisters on them. Loading this class also starts the framework (see start()).
package com.fenvonex.saturn.registry;

import com.fenvonex.saturn.api.AbilityHooks;
import com.fenvonex.saturn.api.ItemUseCycle;
import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.action.DamageAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.action.EquippedItemAction;
import com.fenvonex.saturn.data.action.ItemAction;
import com.fenvonex.saturn.data.action.NothingAction;
import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.condition.ConstantCondition;
import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.condition.EquippedItemCondition;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.resource.ResourceValueProvider;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.data.resourcebar.builtin.context.SelfHudContext;
import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.data.storage.builtin.ContainerDataStorage;
import com.fenvonex.saturn.data.storage.builtin.CooldownDataStorage;
import com.fenvonex.saturn.data.trigger.Trigger;
import com.fenvonex.saturn.data.trigger.TriggerRule;
import com.fenvonex.saturn.event.CollectTickStagesEvent;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.registry.cache.RegistryCache;
import com.fenvonex.saturn.registry.cache.RegistryCaches;
import com.fenvonex.saturn.runtime.ability.AbilityEventBridge;
import com.fenvonex.saturn.runtime.ability.AbilityToggles;
import com.fenvonex.saturn.runtime.hold.ItemUseCycles;
import com.fenvonex.saturn.runtime.trigger.TriggerDispatcher;
import com.fenvonex.saturn.screen.opener.OpenScreenData;
import com.fenvonex.saturn.screen.wheel.content.AbilityWheel;
import com.fenvonex.saturn.screen.resourcebar.ResourceBarHud;
import com.fenvonex.saturn.util.formula.EntityVariable;
import com.fenvonex.saturn.util.formula.FormulaVariable;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.fenvonex.saturn.util.matcher.builtin.ItemEntry;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class SaturnRegistries {
    public static final Registry<MapCodec<? extends EntityCondition>> ENTITY_CONDITION_TYPE = create("entity_condition_type");
    public static final Registry<MapCodec<? extends BlockCondition>> BLOCK_CONDITION_TYPE = create("block_condition_type");
    public static final Registry<MapCodec<? extends ItemCondition>> ITEM_CONDITION_TYPE = create("item_condition_type");
    public static final Registry<MapCodec<? extends DamageCondition>> DAMAGE_CONDITION_TYPE = create("damage_condition_type");
    public static final Registry<MapCodec<? extends EntityAction>> ENTITY_ACTION_TYPE = create("entity_action_type");
    public static final Registry<MapCodec<? extends BlockAction>> BLOCK_ACTION_TYPE = create("block_action_type");
    public static final Registry<MapCodec<? extends ItemAction>> ITEM_ACTION_TYPE = create("item_action_type");
    public static final Registry<MapCodec<? extends BiEntityAction>> BI_ENTITY_ACTION_TYPE = create("bi_entity_action_type");
    public static final Registry<MapCodec<? extends Cost>> COST_TYPE = create("cost_type");
    public static final Registry<MapCodec<? extends Trigger>> TRIGGER_TYPE = create("trigger_type");
    public static final Registry<MapCodec<? extends AbilityType>> ABILITY_TYPE = create("ability_type");
    public static final Registry<FormulaVariable> FORMULA_VARIABLE = create("formula_variable");
    public static final Registry<MapCodec<? extends ResourceValueProvider>> RESOURCE_VALUE_PROVIDER_TYPE = create("resource_value_provider_type");
    public static final Registry<ResourceBarContext> RESOURCE_BAR_CONTEXT = create("resource_bar_context");
    public static final Registry<MapCodec<? extends DataStorage>> DATA_STORAGE_TYPE = create("data_storage_type");
    public static final Registry<MapCodec<? extends ItemMatcher.Entry>> ITEM_MATCHER_ENTRY_TYPE = create("item_matcher_entry_type");
    public static final Registry<MapCodec<? extends EntityValueGetter<?>>> ENTITY_VALUE_GETTER = create("entity_value_getter");
    public static final Registry<StreamCodec<RegistryFriendlyByteBuf, ? extends OpenScreenData>> OPEN_SCREEN_DATA = create("open_screen_data");

    static {
        start();
    }

    private SaturnRegistries() {
    }

    private static <T> Registry<T> create(String name) {
        return BuiltInRegistries.add(new MappedRegistry<>(ResourceKey.createRegistryKey(id(name))));
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("saturn", path);
    }

    /** An entry written as its id; used as the "type" key of every dispatch codec. */
    public static <T> Codec<T> byName(Registry<T> registry) {
        return Identifier.CODEC.comapFlatMap(id -> registry.getOptional(id).map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Unknown " + registry.key().identifier() + " entry " + id)), registry::getKey);
    }

    /** A dispatch codec: the "type" field names the registered codec that reads the other fields. */
    public static <E> Codec<E> dispatch(Registry<MapCodec<? extends E>> types, java.util.function.Function<? super E, ? extends MapCodec<? extends E>> codec) {
        return byName(types).dispatch("type", codec, type -> type);
    }

    /** Built-in types, the datapack registries, the attachments, the ability wheel and the game-bus listeners; this host has no mod bus for the framework. */
    private static void start() {
        Registry.register(ENTITY_CONDITION_TYPE, id("constant"), ConstantCondition.CODEC);
        Registry.register(BLOCK_CONDITION_TYPE, id("constant"), ConstantCondition.CODEC);
        Registry.register(ITEM_CONDITION_TYPE, id("constant"), ConstantCondition.CODEC);
        Registry.register(DAMAGE_CONDITION_TYPE, id("constant"), ConstantCondition.CODEC);
        Registry.register(ENTITY_CONDITION_TYPE, id("equipped_item"), EquippedItemCondition.CODEC);
        Registry.register(ENTITY_ACTION_TYPE, id("nothing"), NothingAction.CODEC);
        Registry.register(ENTITY_ACTION_TYPE, id("equipped_item_action"), EquippedItemAction.CODEC);
        Registry.register(ENTITY_ACTION_TYPE, id("damage"), DamageAction.CODEC);
        Registry.register(BLOCK_ACTION_TYPE, id("nothing"), NothingAction.CODEC);
        Registry.register(ITEM_ACTION_TYPE, id("nothing"), NothingAction.CODEC);
        Registry.register(BI_ENTITY_ACTION_TYPE, id("nothing"), NothingAction.CODEC);
        Registry.register(FORMULA_VARIABLE, id("entity"), new EntityVariable());
        Registry.register(RESOURCE_BAR_CONTEXT, id("self_hud"), SelfHudContext.INSTANCE);
        Registry.register(DATA_STORAGE_TYPE, id("cooldown"), CooldownDataStorage.CODEC);
        Registry.register(DATA_STORAGE_TYPE, id("container"), ContainerDataStorage.CODEC);
        Registry.register(ITEM_MATCHER_ENTRY_TYPE, id("item"), ItemEntry.CODEC);
        // Declared the way the loader's DataPackRegistryEvent would: the host loads them with the mods' own.
        RegistryDataLoader.REGISTRIES.add(new RegistryDataLoader.RegistryData<>(SaturnResourceKeys.RESOURCE, Resource.DIRECT_CODEC, true));
        RegistryDataLoader.REGISTRIES.add(new RegistryDataLoader.RegistryData<>(SaturnResourceKeys.ABILITY, Ability.DIRECT_CODEC, true));
        RegistryDataLoader.REGISTRIES.add(new RegistryDataLoader.RegistryData<>(SaturnResourceKeys.TRIGGER, TriggerRule.DIRECT_CODEC, false));
        SaturnAttachments.RESOURCE_HOLDER.getClass();
        AbilityToggles.register();
        if (FMLEnvironment.getDist() == Dist.CLIENT) AbilityWheel.register();
        RegistryCaches.RESOURCE_NAMES.getClass();
        NeoForge.EVENT_BUS.addListener(TagsUpdatedEvent.class, event -> {
            if (event.getLookupProvider() instanceof RegistryAccess registries) RegistryCache.rebuildAll(registries);
        });
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> {
            CollectTickStagesEvent.run(event.getServer());
            ServerProfiling.endTick();
        });
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, event -> {
            if (event.getEntity() instanceof LivingEntity living && !event.getLevel().isClientSide()) AbilityEventBridge.rebuildTriggerSubscriptions(living);
        });
        NeoForge.EVENT_BUS.addListener(EntityLeaveLevelEvent.class, event -> {
            if (!event.getLevel().isClientSide()) TriggerDispatcher.clearOwner(event.getEntity().getUUID());
        });
        // What the framework's item-use mixins do in the game: hooks may refuse the stack, else a use cycle is readied for it.
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickItem.class, event -> {
            if (AbilityHooks.all().stream().anyMatch(hooks -> !hooks.canUseItem(event.getEntity(), event.getItemStack()))) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
            } else {
                ItemUseCycles.prepare(event.getEntity(), event.getItemStack());
            }
        });
        NeoForge.EVENT_BUS.addListener(LivingEntityUseItemEvent.Tick.class, event -> {
            ItemUseCycle cycle = ItemUseCycles.current(event.getEntity());
            if (cycle != null) cycle.tick(event.getEntity(), event.getItem(), event.getDuration());
        });
        NeoForge.EVENT_BUS.addListener(RenderGuiEvent.Post.class, event -> ResourceBarHud.extract(event.getGuiGraphics()));
        NeoForge.EVENT_BUS.addListener(ServerStoppedEvent.class, event -> {
            RegistryCache.clearAll();
            TriggerDispatcher.clearAll();
            CollectTickStagesEvent.reset();
            ServerProfiling.setEnabled(event.getServer(), false);
        });
    }
}
