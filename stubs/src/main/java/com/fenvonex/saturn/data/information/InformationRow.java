// Stand-in for the framework's InformationRow: one row of an entity's information view; here only its tone is used.
package com.fenvonex.saturn.data.information;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public interface InformationRow {
    enum Tone implements StringRepresentable {
        NORMAL, POSITIVE, WARNING;

        public static final Codec<Tone> CODEC = StringRepresentable.fromEnum(Tone::values);

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
