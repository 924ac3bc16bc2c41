// Stand-in for the framework's ability wheel (client side): its key opens a wheel of the abilities the player has, granted or
// offered by what it holds or wears; each entry's tooltip has the lines of every AbilityWheelTooltips part, and a pick asks the
// server to toggle the ability (AbilityToggles).
package com.fenvonex.saturn.screen.wheel.content;

import com.fenvonex.saturn.api.wheel.WheelEntryKind;
import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.api.wheel.WheelSource;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.ability.AbilityToggles;
import com.fenvonex.saturn.runtime.wheel.WheelSources;
import com.fenvonex.saturn.screen.wheel.WheelMenuController;
import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.HolderHelper;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;

import org.jspecify.annotations.Nullable;

public final class AbilityWheel {
    private static final KeyMapping KEY = new KeyMapping("key.saturn.ability_wheel");
    private static final WheelEntryKind ABILITY = () -> Identifier.fromNamespaceAndPath("saturn", "ability");
    private static final WheelSource SOURCE = new WheelSource() {
        @Override
        public Identifier id() {
            return Identifier.fromNamespaceAndPath("saturn", "abilities");
        }

        @Override
        public Component displayName() {
            return Component.translatable("wheel.saturn.source.abilities");
        }

        @Override
        public boolean configured() {
            return false;
        }

        @Override
        public List<Identifier> grantSources(LivingEntity entity) {
            return entity.getExistingData(SaturnAttachments.ABILITY_HOLDER).stream()
                    .flatMap(attachment -> attachment.abilities().stream().flatMap(ability -> attachment.sourcesOf(ability).stream())).distinct().toList();
        }

        @Override
        public List<ItemStack> equipment(LivingEntity entity) {
            return WheelSources.equipment(entity);
        }

        @Override
        public boolean offers(LivingEntity entity, WheelEntryKind kind, Identifier id) {
            return kind.is(ABILITY);
        }
    };

    private AbilityWheel() {
    }

    public static void register() {
        WheelContent.register(ABILITY, player -> WheelSources.abilities(player).entrySet().stream()
                .<WheelMenuEntry>map(ability -> new Entry(ability.getKey(), ability.getValue())).toList());
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> {
            while (KEY.consumeClick()) WheelMenuController.openAt(SOURCE, Component.translatable("wheel.saturn.empty"));
        });
    }

    private record Entry(Holder<Ability> ability, @Nullable ItemStack carrier) implements WheelMenuEntry {
        @Override
        public Identifier id() {
            return HolderHelper.id(this.ability);
        }

        @Override
        public Component name() {
            return DefinitionText.nameOrId(this.ability);
        }

        @Override
        public List<Component> tooltip(Player player) {
            return AbilityWheelTooltips.lines(player, this.ability, this.carrier);
        }

        @Override
        public void select() {
            ClientPacketDistributor.sendToServer(new AbilityToggles.Payload(this.ability));
        }
    }
}
