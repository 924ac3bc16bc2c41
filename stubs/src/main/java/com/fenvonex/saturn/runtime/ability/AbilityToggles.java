// Stand-in for the framework's ability toggling: the wheel asks the server to toggle a Togglable ability the player has. While
// the ability is gated, its cooldown (kept in its CooldownDataStorage) refuses it, and activating it starts the cooldown (its
// CooldownSource formula). The player is told a refusal's message.
package com.fenvonex.saturn.runtime.ability;

import com.fenvonex.saturn.api.AbilityHooks;
import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.ability.CooldownSource;
import com.fenvonex.saturn.data.ability.Togglable;
import com.fenvonex.saturn.data.ability.ToggleContext;
import com.fenvonex.saturn.data.storage.builtin.CooldownDataStorage;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.failures.AbilityFailure;
import com.fenvonex.saturn.runtime.wheel.WheelSources;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jspecify.annotations.Nullable;

public final class AbilityToggles {
    private AbilityToggles() {
    }

    public static void register() {
        new PayloadRegistrar().playToServer(Payload.TYPE, Payload.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            toggle(player, payload.ability()).ifPresent(failure -> player.sendSystemMessage(failure.message(), true));
        }));
    }

    /** Toggles the ability, carried by the first stack offering it; why not, if it was refused. */
    private static Optional<Failure> toggle(ServerPlayer player, Holder<Ability> ability) {
        Map<Holder<Ability>, @Nullable ItemStack> abilities = WheelSources.abilities(player);
        FormulaContext formula = FormulaContext.of(player);
        if (!abilities.containsKey(ability) || !(ability.value().type() instanceof Togglable type)
                || !AbilityHooks.all().stream().allMatch(hooks -> hooks.validate(ability.value(), player, formula)))
            return Optional.of(AbilityFailure.UNAVAILABLE);
        ToggleContext context = new ToggleContext(player, ability, formula, abilities.get(ability));
        AbilityAttachment data = player.getData(SaturnAttachments.ABILITY_HOLDER);
        long now = player.level().getGameTime();
        boolean gated = type.gated(context);
        if (gated && data.storage(ability, CooldownDataStorage.class).filter(cooldown -> cooldown.until() > now).isPresent())
            return Optional.of(AbilityFailure.ON_COOLDOWN);
        Optional<Failure> failure = type.canActivate(context).or(() -> type.activate(context).getFailure());
        if (failure.isPresent()) return failure;
        if (gated && type instanceof CooldownSource source && data.storage(ability, CooldownDataStorage.class).isPresent())
            data.setStorage(ability, new CooldownDataStorage(now + (long) source.cooldown().evaluate(formula)));
        AbilityHooks.all().forEach(hooks -> hooks.onCommitted(player, ability));
        return Optional.empty();
    }

    /** A wheel pick: the ability to toggle. */
    public record Payload(Holder<Ability> ability) implements CustomPacketPayload {
        private static final Type<Payload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("saturn", "toggle_ability"));
        private static final StreamCodec<RegistryFriendlyByteBuf, Payload> STREAM_CODEC = ByteBufCodecs.holderRegistry(SaturnResourceKeys.ABILITY)
                .map(Payload::new, Payload::ability);

        @Override
        public Type<Payload> type() {
            return TYPE;
        }
    }
}
