/*
 * Replaces the first getVehicle() result inside one method of a class from another mod with
 * whatever YsmMountPose.seatedVehicle returns for it, so the pose chosen there follows that value.
 * @Pseudo lets the mixin apply only when that class is present.
 */
package com.fenvonex.mxt.mixin;

import com.fenvonex.mxt.compat.ysm.YsmMountPose;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/** Routes the vehicle lookup in YSM's pose selection through YsmMountPose. */
@Pseudo
@Mixin(targets = "com.elfmcys.yesstevemodel.oOoO0oOOOoo00oOoOO0OOooo", remap = false)
public abstract class YsmMountPoseMixin {
    /**
     * Only ordinal 0, the first getVehicle() call in that method, is wrapped. require = 0 lets
     * mixin application go on without error when that call site is not found.
     */
    @ModifyExpressionValue(
            method = "OO0OoO00ooOOo0o00O000OoO(Lcom/elfmcys/yesstevemodel/OoOo0OOOoo0o0oOOoooooo0O;)Lcom/elfmcys/yesstevemodel/Ooooo0o000oo0ooOo0o0O0o0;",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getVehicle()Lnet/minecraft/world/entity/Entity;", ordinal = 0),
            require = 0)
    private @Nullable Entity mxt$selectSeatedMount(@Nullable Entity vehicle) {
        // The vehicle is null when the entity rides nothing. It is passed as is, and the result,
        // which may be null, becomes the value of the expression.
        return YsmMountPose.seatedVehicle(vehicle);
    }
}
