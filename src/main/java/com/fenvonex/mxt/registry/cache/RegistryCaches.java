/*
 * Holds the program's shared registry caches as static fields. Several of them are taken straight
 * from the Saturn cache holder, so both names refer to one instance. Some are configured with
 * checks: realm chains must keep a single aura, quality chains must agree on one ladder name, and
 * the progression chain checks each technique's configured levels. The block aura cache counts its
 * clears in a version number. On a server that is not dedicated, that cache is rebuilt from the
 * server's registries when the server is about to start.
 */
package com.fenvonex.mxt.registry.cache;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.BlockAura;
import com.fenvonex.mxt.data.creature.CreatureProfile;
import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.data.cultivation.ElementReaction;
import com.fenvonex.mxt.data.cultivation.RealmStage;
import com.fenvonex.mxt.data.cultivation.Technique;
import com.fenvonex.mxt.data.item.ItemBinding;
import com.fenvonex.mxt.data.item.PillBinding;
import com.fenvonex.mxt.data.item.TechniqueBinding;
import com.fenvonex.mxt.data.item.WeaponBinding;
import com.fenvonex.mxt.data.progression.Progression;
import com.fenvonex.mxt.data.quality.ItemQuality;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.registry.RegistryPrecedence;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.trigger.TriggerRule;
import com.fenvonex.saturn.registry.cache.ChainCache;
import com.fenvonex.saturn.registry.cache.FormulaNameCache;
import com.fenvonex.saturn.registry.cache.ItemMatcherCache;
import com.fenvonex.saturn.registry.cache.OrderCache;
import com.fenvonex.saturn.registry.cache.RegistryCache;
import com.fenvonex.saturn.registry.cache.ReverseMappingCache;
import com.fenvonex.saturn.registry.cache.ReverseMappingListCache;
import com.fenvonex.saturn.util.HolderHelper;
import com.fenvonex.saturn.util.chain.Chain;
import com.fenvonex.saturn.util.codec.RegistryCodecs;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

@EventBusSubscriber
public final class RegistryCaches {
    /**
     * Both checks work on each stage's aura: the order check relates neighbouring stages with
     * Objects::equals, and the chain check requires exactly one distinct aura among the chain's
     * nodes.
     */
    public static final RealmChainCache REALM_CHAIN = new RealmChainCache()
            .validateOrder(RealmStage::aura, Objects::equals)
            .validateChain(x -> x.nodes().stream().map(y -> y.value().aura()).distinct().count() == 1L);
    // Also checks the technique registry against the progression chains
    public static final ChainCache<Progression> PROGRESSION_CHAIN = new ChainCache<>(MxtResourceKeys.PROGRESSION)
            .callback(RegistryCaches::validateTechniqueLevels);
    /**
     * Quality names pass through inheritsName between ordered tiers and through oneLadderName over
     * the whole chain.
     */
    public static final ChainCache<ItemQuality> QUALITY_CHAIN = new ChainCache<>(MxtResourceKeys.ITEM_QUALITY)
            .validateOrder(ItemQuality::quality, RegistryCaches::inheritsName)
            .validateChain(RegistryCaches::oneLadderName);
    /**
     * Each rule is indexed under the single signal type of its trigger. The same instance as the
     * Saturn cache, which the dispatcher runs the rules from.
     */
    public static final ReverseMappingListCache<Identifier, TriggerRule> TRIGGER_RULES_BY_SIGNAL = com.fenvonex.saturn.registry.cache.RegistryCaches.TRIGGER_RULES_BY_SIGNAL;
    /**
     * The cache is kept under its private subtype so blockAuraVersion and the start-up hook can
     * reach version and restore, while BLOCK_AURA exposes the same instance under the general
     * type.
     */
    private static final BlockAuraCache BLOCK_AURA_CACHE = new BlockAuraCache();
    public static final ReverseMappingListCache<Block, BlockAura> BLOCK_AURA = BLOCK_AURA_CACHE;
    public static final ReverseMappingCache<Holder<Resource>, Aura> RESOURCE_AURA = new ReverseMappingCache<>(MxtResourceKeys.AURA, x -> x.value().resource());
    public static final FormulaNameCache<Resource> RESOURCE_NAMES = com.fenvonex.saturn.registry.cache.RegistryCaches.RESOURCE_NAMES;
    public static final FormulaNameCache<Element> ELEMENT_NAMES = new FormulaNameCache<>(MxtResourceKeys.ELEMENT, "element");
    public static final FormulaNameCache<Attribute> ATTRIBUTE_NAMES = com.fenvonex.saturn.registry.cache.RegistryCaches.ATTRIBUTE_NAMES;
    /**
     * Highest priority comes first and ties fall back to the identifier; for example, priorities
     * 5, 5 and 2 give the two fives in identifier order, then the 2.
     */
    public static final OrderCache<ElementReaction> ELEMENT_REACTION_ORDER = new OrderCache<>(
            MxtResourceKeys.ELEMENT_REACTION,
            Comparator.<Holder.Reference<ElementReaction>, Integer>comparing(holder -> holder.value().priority()).reversed()
                    .thenComparing(holder -> holder.key().identifier())
    );
    public static final OrderCache<CreatureProfile> CREATURE_PROFILE_ORDER = new OrderCache<>(MxtResourceKeys.CREATURE_PROFILE, RegistryPrecedence.order(CreatureProfile::priority));
    public static final HeatSourceCache HEAT_SOURCE = new HeatSourceCache();
    public static final DamageElementsCache DAMAGE_ELEMENTS = new DamageElementsCache();
    public static final AbilityAffinityCache ABILITY_AFFINITY = AbilityAffinityCache.of();

    public static final CurrencyChangeCache CURRENCY_CHANGE = CurrencyChangeCache.of();
    public static final ItemMatcherCache<ItemBinding> ITEM_BINDINGS = new ItemMatcherCache<>(MxtResourceKeys.ITEM_BINDING);
    public static final ItemMatcherCache<WeaponBinding> WEAPON_BINDINGS = new ItemMatcherCache<>(MxtResourceKeys.WEAPON_BINDING);
    public static final ItemMatcherCache<PillBinding> PILL_BINDINGS = new ItemMatcherCache<>(MxtResourceKeys.PILL_BINDING);
    public static final ItemMatcherCache<TechniqueBinding> TECHNIQUE_BINDINGS = new ItemMatcherCache<>(MxtResourceKeys.TECHNIQUE_BINDING);

    /**
     * The body is empty, but calling it loads the class, and that runs the static field
     * initializers above.
     */
    public static void init() {
    }

    public static long blockAuraVersion() {
        // Each clear adds one, so a value that differs from one read earlier means the block aura
        // mapping has been cleared since then.
        return BLOCK_AURA_CACHE.version;
    }

    @SubscribeEvent
    public static void onIntegratedServerAboutToStart(ServerAboutToStartEvent event) {
        // Dedicated servers skip this. On any other server, the block aura mapping is rebuilt from
        // the server's registry access before the server starts.
        if (!event.getServer().isDedicatedServer()) BLOCK_AURA_CACHE.restore(event.getServer().registryAccess());
    }

    private static final class BlockAuraCache extends ReverseMappingListCache<Block, BlockAura> {
        private volatile long version;

        private BlockAuraCache() {
            // Each block aura is indexed under every block its block list resolves to, with tags
            // expanded through the block registry.
            super(MxtResourceKeys.BLOCK_AURA, x -> RegistryCodecs.resolve(x.value().blocks(), BuiltInRegistries.BLOCK)
                    .map(Holder::value)
                    .toList());
        }

        private void restore(RegistryAccess registries) {
            this.rebuild(registries);
        }

        @Override
        protected void clear() {
            super.clear();
            // Runs after the parent has emptied the mapping, so each clear raises the count that
            // blockAuraVersion reports.
            this.version++;
        }
    }

    /// Tiers may be nameless, so names are never required; they must agree with one another where they exist.
    private static boolean inheritsName(Optional<Identifier> min, Optional<Identifier> max) {
        // Example: (empty, x) and (x, x) pass, while (a, b) with two different names fails.
        return max.isEmpty() || min.isEmpty() || min.get().equals(max.get());
    }

    private static boolean oneLadderName(Chain<ItemQuality> ladder) {
        Set<Identifier> names = new HashSet<>();
        for (Holder<ItemQuality> holder : ladder.nodes())
            holder.value().quality().ifPresent(names::add);
        // At most one distinct name is allowed across the ladder; tiers without a name add nothing
        // to the set.
        return names.size() <= 1;
    }

    /// Every level above a technique's default level must be configured, and a configured level outside the chain
    /// or below the default level is reported as unreachable.
    private static void validateTechniqueLevels(RegistryAccess registries, ChainCache<Progression> chains) {
        registries.lookupOrThrow(MxtResourceKeys.TECHNIQUE).listElements().forEach(holder -> {
            Technique technique = holder.value();
            // Techniques without a default level are skipped entirely.
            Holder<Progression> defaultLevel = technique.defaultLevel().orElse(null);
            if (defaultLevel == null) return;
            Identifier id = HolderHelper.id(holder);
            Chain<Progression> chain = chains.chainOf(defaultLevel).orElse(null);
            // Also skipped when the default level sits in no chain, so neither check below runs
            // for that technique.
            if (chain == null) return;
            Set<Holder<Progression>> configured = technique.configuration().keySet();
            // Starts just above the default level: with chain [L0, L1, L2] and default L1, only L2
            // must be configured.
            for (int i = chain.indexOf(defaultLevel) + 1; i < chain.size(); i++) {
                Holder<Progression> level = chain.at(i).orElseThrow();
                if (!configured.contains(level)) {
                    RegistryCache.LOGGER.error("{} does not configure the progression level {}", id, level);
                    // Stops at the first missing level, so this technique gets one error and none
                    // of the unreachable-level warnings below.
                    return;
                }
            }
            for (Holder<Progression> level : configured)
                if (!chain.contains(level) || chain.indexOf(level) < chain.indexOf(defaultLevel))
                    RegistryCache.LOGGER.warn("{} configures progression level {}, which it can never reach from {}",
                            id, level, defaultLevel);
        });
    }
}
