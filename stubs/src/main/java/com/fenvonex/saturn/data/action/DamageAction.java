// Stand-in for the framework's built-in damage action (saturn:damage): hurts the entity with a damage type, by a formula.
package com.fenvonex.saturn.data.action;

import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

public record DamageAction(Holder<DamageType> damageType, NumberProvider amount) implements EntityAction {
    public static final MapCodec<DamageAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            RegistryFixedCodec.create(Registries.DAMAGE_TYPE).fieldOf("damage_type").forGetter(DamageAction::damageType),
            NumberProvider.CODEC.fieldOf("amount").forGetter(DamageAction::amount)
    ).apply(i, DamageAction::new));

    @Override
    public void execute(EntityActionContext context) {
        if (context.entity().level() instanceof ServerLevel level)
            context.entity().hurtServer(level, new DamageSource(this.damageType, null, null), (float) this.amount.evaluate(context.formula()));
    }

    @Override
    public MapCodec<DamageAction> codec() {
        return CODEC;
    }
}
