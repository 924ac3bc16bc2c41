// Stand-in for Minecraft's HumanoidArm: a player's main arm, saved by name.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

public enum HumanoidArm implements StringRepresentable {
    LEFT, RIGHT;

    public static final Codec<HumanoidArm> CODEC = StringRepresentable.fromEnum(HumanoidArm::values);

    @Override
    public String getSerializedName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
