// Stand-in for Minecraft's Vec2: a 2D vector of floats.
package net.minecraft.world.phys;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;

public class Vec2 {
    /** A list of exactly two numbers. */
    public static final Codec<Vec2> CODEC = Codec.FLOAT.listOf().comapFlatMap(list -> list.size() == 2
            ? DataResult.success(new Vec2(list.get(0), list.get(1))) : DataResult.error(() -> "Input is not a list of 2 elements"), vec -> List.of(vec.x, vec.y));
    public static final Vec2 ZERO = new Vec2(0, 0);
    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Vec2 vec && Float.compare(vec.x, this.x) == 0 && Float.compare(vec.y, this.y) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(this.x) * 31 + Float.hashCode(this.y);
    }
}
