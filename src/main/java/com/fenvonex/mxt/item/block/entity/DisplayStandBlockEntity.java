/*
 * Keeps the single stack shown on a display stand, saves and loads it, and drops it when the stand
 * is removed. It also exposes that stack's aura handler, with the stand as the storage identity.
 */
package com.fenvonex.mxt.item.block.entity;

import com.fenvonex.mxt.api.AuraHandler;
import com.fenvonex.mxt.registry.MxtBlockEntities;
import com.fenvonex.mxt.registry.MxtCapabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.access.ItemAccess;

import org.jspecify.annotations.Nullable;

/** A display stand: it shows one item, and its aura is that item's. */
public final class DisplayStandBlockEntity extends BlockEntity {
    /**
     * Never null; ItemStack.EMPTY marks an empty stand.
     */
    private ItemStack item = ItemStack.EMPTY;

    public DisplayStandBlockEntity(BlockPos pos, BlockState state) {
        super(MxtBlockEntities.DISPLAY_STAND.get(), pos, state);
    }

    public ItemStack getItem() {
        return this.item;
    }

    public void setItem(ItemStack item) {
        // Keeps the stack that is passed in rather than a copy, and setChanged marks the stand for
        // saving.
        this.item = item;
        setChanged();
    }

    /**
     * The shown item's own aura handler, acting for the actor, with the stand as its storage identity;
     * null when the stand is empty or its item holds no aura.
     */
    public @Nullable AuraHandler auraHandler(@Nullable LivingEntity actor) {
        // Without a level the capability context cannot be built, so there is no handler.
        if (this.item.isEmpty() || this.level == null) return null;
        // The handler changes the item in place, unseen by the stand, so it is saved either way.
        setChanged();
        // findItem may return null, and that null is passed on unchanged.
        return MxtCapabilities.findItem(this.item, new MxtCapabilities.ItemContext(ItemAccess.forStack(this.item), this.level, actor, this));
    }

    /** Breaking the stand drops what it shows. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (this.level != null) Containers.dropItemStack(this.level, pos.getX(), pos.getY(), pos.getZ(), this.item);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // OPTIONAL_CODEC accepts an empty stack, so an empty stand saves and loads back as EMPTY.
        output.store("item", ItemStack.OPTIONAL_CODEC, this.item);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing item key also loads as EMPTY.
        this.item = input.read("item", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY);
    }
}
