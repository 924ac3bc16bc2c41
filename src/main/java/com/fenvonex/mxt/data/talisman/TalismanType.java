/*
 * Enumerates how a talisman delivers its effect, serialized by its lower-case constant name.
 */
package com.fenvonex.mxt.data.talisman;

import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** How a talisman takes effect: on its user, or carried by a projectile it throws. */
public enum TalismanType implements StringRepresentable {
    SELF, PROJECTILE;

    /**
     * Reads an optional type field; when the field is absent the talisman is SELF.
     */
    public static final MapCodec<TalismanType> CODEC = StringRepresentable.fromEnum(TalismanType::values).optionalFieldOf("type", SELF);

    @Override
    public String getSerializedName() {
        // Locale.ROOT keeps the names self and projectile the same under any default locale.
        return this.name().toLowerCase(Locale.ROOT);
    }
}
