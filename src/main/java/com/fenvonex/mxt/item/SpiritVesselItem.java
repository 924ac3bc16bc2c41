/*
 * Lets a vessel start a use hold only when it stores some aura. Each pour tick moves part of every
 * stored aura into the holder's matching resource. The hold length from VesselPourHold sets both
 * the use duration and the per-tick rate, so the two stay in step. Amounts live in the stack's
 * spirit storage component, which is written back only when something moved.
 */
package com.fenvonex.mxt.item;

import com.fenvonex.mxt.api.ItemAuraAccess;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.SpiritStorageComponent;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.runtime.resource.VesselPourHold;
import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.resource.ResourceService;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * A vessel holding several auras, each up to the capacity its resource container gives the aura's
 * resource. Holding it in use pours its aura into the holder's resources, a full vessel emptying
 * over one hold.
 */
public final class SpiritVesselItem extends Item implements ItemAuraAccess {
    public SpiritVesselItem(Properties properties) {
        super(properties);
    }

    /**
     * Both helpers delegate to ItemAuraAccess for the given stack and aura.
     */
    public static double auraCapacity(ItemStack stack, Holder<Aura> aura) {
        return ItemAuraAccess.capacity(stack, aura);
    }

    public static double storedAura(ItemStack stack, Holder<Aura> aura) {
        return ItemAuraAccess.stored(stack, aura);
    }

    @Override
    public @NotNull InteractionResult use(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand hand) {
        // A stack with no storage, or with nothing stored, refuses the use, so no hold starts.
        SpiritStorageComponent storage = player.getItemInHand(hand).get(MxtDataComponents.SPIRIT_STORAGE);
        if (storage == null || storage.isEmpty()) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(@NotNull ItemStack stack, @NotNull LivingEntity entity) {
        return VesselPourHold.INSTANCE.holdTicks();
    }

    /** Pours one tick's share of each stored aura into the holder's resource, within its bounds; false when nothing moved. */
    public static boolean pourTick(LivingEntity holder, ItemStack stack) {
        SpiritStorageComponent storage = stack.get(MxtDataComponents.SPIRIT_STORAGE);
        // Storage marked perItem is never poured here.
        if (storage == null || storage.perItem()) return false;
        ResourceHolderAttachment resources = holder.getData(SaturnAttachments.RESOURCE_HOLDER);
        SpiritStorageComponent left = storage;
        for (Map.Entry<Holder<Aura>, Double> entry : storage.amounts().entrySet()) {
            Holder<Resource> resource = entry.getKey().value().resource();
            FormulaContext context = ResourceService.formulaContext(holder, resource, FormulaContext.of(holder));
            // Room is the resource's upper bound minus the holder's current amount. When no bounds
            // resolve, the room is 0 and this aura is skipped.
            double room = ResourceService.resolveBounds(resource.value(), context).map(bounds -> bounds.max() - resources.get(resource)).orElse(0.0);
            // Spreads the larger of capacity and stored amount over the hold. For example,
            // capacity 100, stored 40 and 20 hold ticks give 5 per tick, so a full vessel empties
            // in exactly one hold. An amount above capacity likewise finishes within the hold.
            double rate = Math.max(auraCapacity(stack, entry.getKey()), entry.getValue()) / VesselPourHold.INSTANCE.holdTicks();
            double amount = Math.min(entry.getValue(), Math.min(rate, room));
            // Written as !(amount > 0) so that zero, a negative room and NaN all skip the entry.
            if (!(amount > 0)) continue;
            resources.set(resource, resources.get(resource) + amount);
            left = left.with(entry.getKey(), entry.getValue() - amount);
        }
        // left is replaced only when some aura moved, so the unchanged reference means nothing
        // poured and the stack is not rewritten.
        if (left == storage) return false;
        stack.set(MxtDataComponents.SPIRIT_STORAGE, left);
        return true;
    }
}
