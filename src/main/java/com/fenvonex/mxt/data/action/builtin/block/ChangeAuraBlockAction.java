/*
 * Block action that evaluates an amount and moves it into or out of the named aura in the world
 * pool at the block's position. Positive amounts go to insert and negative ones to extract with
 * the sign flipped, so extract always receives a positive quantity. Zero and non-finite amounts
 * return early.
 */
package com.fenvonex.mxt.data.action.builtin.block;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.runtime.spirit.AuraHandlerUtil;
import com.fenvonex.mxt.runtime.world.WorldAuraAccess;
import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;

/**
 * The block action mxt:change_aura: adds the amount (or takes it, when negative) to the aura of the
 * block's chunk section, as far as the pool allows.
 */
public record ChangeAuraBlockAction(Holder<Aura> aura, NumberProvider amount) implements BlockAction {
    public static final MapCodec<ChangeAuraBlockAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Aura.CODEC.fieldOf("aura").forGetter(ChangeAuraBlockAction::aura),
            NumberProvider.CODEC.fieldOf("amount").forGetter(ChangeAuraBlockAction::amount)
    ).apply(i, ChangeAuraBlockAction::new));

    @Override
    public void execute(BlockActionContext context) {
        double amount = this.amount.evaluate(context.formula());
        // The finite check must come first: NaN fails both the zero test and the positive test, so
        // without it NaN would reach extract.
        if (!this.amount.assertFinite(amount) || amount == 0) return;
        // A new WorldAuraAccess wraps the level and position on every run; nothing is kept between
        // calls.
        WorldAuraAccess pool = new WorldAuraAccess(context.level(), context.pos());
        if (amount > 0) AuraHandlerUtil.insert(pool, this.aura, amount, false, false, null);
        else AuraHandlerUtil.extract(pool, this.aura, -amount, false, false, null);
    }

    @Override
    public MapCodec<ChangeAuraBlockAction> codec() {
        return CODEC;
    }
}
