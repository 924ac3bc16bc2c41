/*
 * Opens a server-side chest menu over storage bound to the item that carries the ability.
 * canActivate checks four things in order: that the holder is a server player, that the carrier
 * stack is carried, that the slot formula gives at least one slot, and that the player has access.
 * activate repeats those checks and then builds the container and the menu. In the menu, the
 * storage slots are swapped for slots that refuse the carrier stack and any index at or past the
 * capacity. The two codecs share one field layout and differ only in the shared flag they fix.
 */
package com.fenvonex.mxt.data.ability.type;

import com.fenvonex.mxt.registry.MxtMenus;
import com.fenvonex.mxt.runtime.artifact.ArtifactService;
import com.fenvonex.mxt.runtime.artifact.ArtifactStorageContainer;
import com.fenvonex.mxt.runtime.artifact.ArtifactStorageService;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.ability.CooldownSource;
import com.fenvonex.saturn.data.ability.Togglable;
import com.fenvonex.saturn.data.ability.ToggleContext;
import com.fenvonex.saturn.data.storage.DataStorageCollector;
import com.fenvonex.saturn.data.storage.builtin.ContainerDataStorage;
import com.fenvonex.saturn.data.storage.builtin.CooldownDataStorage;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Failures;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.AbilityFailure;
import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

/**
 * Carrier-scoped storage: opens a chest menu over an {@link ArtifactStorageContainer} bound to the carrier stack, sized by the {@code slots} formula.
 * A {@code shared} instance does not add the container component; access is checked through {@link ArtifactStorageService}.
 */
public record StorageAbilityType(NumberProvider slots, NumberProvider cooldown, boolean shared) implements AbilityType, Togglable, CooldownSource {
    public static final MapCodec<StorageAbilityType> CODEC = codecFor(false);
    public static final MapCodec<StorageAbilityType> SHARED_CODEC = codecFor(true);

    /**
     * Both codecs read slots as required and cooldown as defaulting to 0, and shared is never read
     * from data but fixed by the chosen codec.
     */
    private static MapCodec<StorageAbilityType> codecFor(boolean shared) {
        return RecordCodecBuilder.mapCodec(i -> i.group(
                NumberProvider.CODEC.fieldOf("slots").forGetter(StorageAbilityType::slots),
                NumberProvider.CODEC.optionalFieldOf("cooldown", new Constant(0)).forGetter(StorageAbilityType::cooldown)
        ).apply(i, (slots, cooldown) -> new StorageAbilityType(slots, cooldown, shared)));
    }

    @Override
    public MapCodec<StorageAbilityType> codec() {
        // Returns the codec that matches the flag, so encoding goes back through the same variant
        // it was decoded with.
        return this.shared ? SHARED_CODEC : CODEC;
    }

    @Override
    public void createComponents(Ability ability, DataStorageCollector collector) {
        AbilityType.super.createComponents(ability, collector);
        collector.add(CooldownDataStorage.INSTANCE);
        if (!this.shared) collector.add(ContainerDataStorage.INSTANCE);
    }

    @Override
    public Optional<Failure> canActivate(ToggleContext context) {
        // Refuses as unavailable any holder that is not a ServerPlayer, which includes client-side
        // players.
        if (!(context.holder() instanceof ServerPlayer player)) return Optional.of(AbilityFailure.UNAVAILABLE);
        ItemStack carrier = context.carrier();
        if (carrier == null || !ArtifactStorageContainer.isCarried(player, carrier)) return Optional.of(AbilityFailure.NO_CARRIER);
        // A slot count of zero or below from the formula fails as an invalid formula.
        if (ArtifactService.storageSlots(carrier, context.ability(), context.formula()) <= 0) return Optional.of(Failures.INVALID_FORMULA);
        // Only players with access to this carrier's storage may open it.
        if (!ArtifactStorageService.hasAccess(player.level().registryAccess(), carrier, context.ability(), player)) return Optional.of(AbilityFailure.NOT_OWNED);
        return Optional.empty();
    }

    @Override
    public Result<Void> activate(ToggleContext context) {
        // Re-check the gate before opening the menu.
        Optional<Failure> refusal = this.canActivate(context);
        if (refusal.isPresent()) return Result.failure(refusal.get());
        // The cast holds because canActivate has just refused any holder that is not a
        // ServerPlayer, and the carrier is non-null for the same reason.
        ServerPlayer player = (ServerPlayer) context.holder();
        ItemStack carrier = context.carrier();
        // Recomputed from the same inputs that canActivate checked, so capacity is at least 1
        // here.
        int capacity = ArtifactService.storageSlots(carrier, context.ability(), context.formula());
        Component title = Component.translatable("screen.mxt.artifact_storage", DefinitionText.nameOrId(context.ability()));
        ArtifactStorageContainer contents = new ArtifactStorageContainer(player, carrier, context.ability(), capacity);
        // Rounded up, so capacity 20 gives 3 rows and capacity 8 gives 1; the slots past the
        // capacity take nothing.
        int rows = Math.ceilDiv(capacity, 9);
        // The row count is also written into the opening buffer, so the client side gets the same
        // number of rows as the server menu.
        player.openMenu(new SimpleMenuProvider((id, inventory, viewer) -> new ChestMenu(MxtMenus.ARTIFACT_STORAGE.get(), id, inventory, contents, rows) {
            // The check uses identity, so only that exact carrier instance is blocked, and an
            // equal copy can still be shift-clicked.
            @Override
            public @NonNull ItemStack quickMoveStack(@NonNull Player player, int index) {
                // Never shift-click the carrier itself.
                if (this.getSlot(index).getItem() == carrier) return ItemStack.EMPTY;
                return super.quickMoveStack(player, index);
            }

            @Override
            protected @NonNull Slot addSlot(@NonNull Slot slot) {
                // Replace storage slots with ones refusing to hold the carrier, keeping coordinates/index.
                if (slot.container == contents)
                    slot = new Slot(contents, slot.getSlotIndex(), slot.x, slot.y) {
                        @Override
                        public boolean mayPlace(@NonNull ItemStack stack) {
                            // Slots past the capacity refuse everything; for example, capacity 20
                            // in 3 rows leaves indices 20 to 26 unusable.
                            return stack != carrier && this.getSlotIndex() < capacity;
                        }
                    };
                // Slots of the player inventory are added unchanged.
                return super.addSlot(slot);
            }
        }, title), buffer -> buffer.writeVarInt(rows));
        return Result.success();
    }
}
