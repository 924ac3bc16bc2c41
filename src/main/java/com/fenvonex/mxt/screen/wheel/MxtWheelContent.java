/*
 * Registers this mod's content with the shared wheel menus: an aura wheel listing burst-capable
 * auras, a contract wheel built from the player's contract bell selection, and an ability tooltip
 * provider. The tooltip adds the ability's element affinity. It then adds a learned line when any
 * source grants the ability, or else a line naming the carrier item, colored by its quality or in
 * gold.
 */
package com.fenvonex.mxt.screen.wheel;

import com.fenvonex.mxt.data.ability.AbilityAffinity;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.quality.ItemQuality;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.mxt.runtime.artifact.ArtifactService;
import com.fenvonex.mxt.runtime.creature.ContractBells;
import com.fenvonex.mxt.runtime.item.QualityService;
import com.fenvonex.mxt.runtime.spirit.SpiritBurstService;
import com.fenvonex.mxt.runtime.wheel.MxtWheelSources;
import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.runtime.Sources;
import com.fenvonex.saturn.runtime.wheel.WheelSources;
import com.fenvonex.saturn.screen.wheel.WheelMenuContent;
import com.fenvonex.saturn.screen.wheel.content.AbilityWheelTooltips;
import com.fenvonex.saturn.screen.wheel.content.WheelContent;
import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.HolderHelper;
import com.fenvonex.saturn.util.formula.number.Constant;

import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public final class MxtWheelContent {
    private MxtWheelContent() {
    }

    public static void register() {
        WheelContent.register(MxtWheelSources.AURA, MxtWheelContent::auras);
        // A null player or no bell selection yields an empty list; each order in the selection
        // becomes one entry.
        WheelMenuContent.register(MxtWheelSources.CONTRACT, (player, source) -> player == null ? List.of() : ContractBells.selection(player)
                .map(selection -> selection.orders().stream().<WheelMenuEntry>map(ContractWheelEntry::new).toList())
                .orElse(List.of()));
        AbilityWheelTooltips.register(Identifier.fromNamespaceAndPath("mxt", "ability"), (player, ability, carrier, lines) -> {
            AbilityAffinity affinity = RegistryCaches.ABILITY_AFFINITY.of(ability);
            if (affinity != null && !affinity.isEmpty())
                lines.add(Component.translatable("wheel.mxt.tooltip.element", WheelTooltips.elements(affinity.elements())));
            // A granted ability ends the tooltip here, so the carrier line appears only for
            // abilities not granted by any source.
            if (WheelSources.sources(player, ability).stream().anyMatch(Sources::isGranted)) {
                lines.add(Component.translatable("wheel.saturn.tooltip.source.learned"));
                return;
            }
            if (carrier == null || carrier.isEmpty()) return;
            RegistryAccess registries = player.registryAccess();
            // The artifact definition's name takes priority over the stack's hover name.
            Component name = ArtifactService.definition(registries, carrier)
                    .<Component>map(DefinitionText::nameOrId)
                    .orElseGet(carrier::getHoverName);
            // Only qualities that define a color are used; without one the name is styled gold.
            Holder<ItemQuality> quality = QualityService.find(registries, carrier)
                    .filter(holder -> holder.value().color().isPresent())
                    .orElse(null);
            name = quality == null ? name.copy().withStyle(ChatFormatting.GOLD) : QualityService.coloredName(quality, name);
            lines.add(Component.translatable("wheel.saturn.tooltip.source.item", name));
        });
    }

    public static List<WheelMenuEntry> auras(Player player) {
        // Sorting by the string form of each aura id gives a fixed wheel order.
        return MxtDatapackRegistries.holders(player.registryAccess(), MxtResourceKeys.AURA)
                .filter(aura -> supportsBurst(aura.value()))
                .sorted(Comparator.comparing(aura -> HolderHelper.id(aura).toString()))
                .map(aura -> (WheelMenuEntry) new AuraWheelEntry(HolderHelper.id(aura), aura))
                .toList();
    }

    private static boolean supportsBurst(Aura aura) {
        if (aura.auraType().isEmpty()) return false;
        // Auras without a type are excluded; a constant burst amount must pass validBurstAmount,
        // while any non-constant formula is accepted without a check.
        return !(aura.burstAmount() instanceof Constant(double value)) || SpiritBurstService.validBurstAmount(value);
    }
}
