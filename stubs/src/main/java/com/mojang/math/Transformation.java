// Stand-in for Mojang's Transformation: translation, left rotation, scale and right rotation as one matrix.
package com.mojang.math;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A null part is kept as null here, while the game's Transformation replaces a null part with
 * identity.
 */
public record Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
    private static final Codec<Vector3f> VECTOR = Codec.FLOAT.listOf(3, 3)
            .xmap(list -> new Vector3f(list.get(0), list.get(1), list.get(2)), vector -> List.of(vector.x, vector.y, vector.z));
    private static final Codec<Quaternionf> QUATERNION = Codec.FLOAT.listOf(4, 4)
            .xmap(list -> new Quaternionf(list.get(0), list.get(1), list.get(2), list.get(3)), q -> List.of(q.x, q.y, q.z, q.w));
    /** Here only the four-part object form; quaternions as [x, y, z, w]. */
    public static final Codec<Transformation> EXTENDED_CODEC = RecordCodecBuilder.create(i -> i.group(
            VECTOR.fieldOf("translation").forGetter(Transformation::translation),
            QUATERNION.fieldOf("left_rotation").forGetter(Transformation::leftRotation),
            VECTOR.fieldOf("scale").forGetter(Transformation::scale),
            QUATERNION.fieldOf("right_rotation").forGetter(Transformation::rightRotation)
    ).apply(i, Transformation::new));

    public Matrix4f getMatrix() {
        return new Matrix4f().translation(this.translation).rotate(this.leftRotation).scale(this.scale).rotate(this.rightRotation);
    }

    public static Matrix4fc compose(Matrix4fc base, Optional<Transformation> transformation) {
        return transformation.<Matrix4fc>map(t -> new Matrix4f(base).mul(t.getMatrix())).orElse(base);
    }
}
