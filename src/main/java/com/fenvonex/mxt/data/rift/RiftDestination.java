/*
 * Models where a rift sends its user: back via "return", to a secret realm by identifier, or to an
 * explicit position. A string "type" field selects the variant, and type() must return the same
 * string the dispatch maps to that variant's codec. Position destinations are range-checked after
 * decoding. resolve fills in a missing dimension from the caller's context.
 */
package com.fenvonex.mxt.data.rift;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public sealed interface RiftDestination permits RiftDestination.Return, RiftDestination.Realm, RiftDestination.Position {
    /**
     * Return carries no data, so its map codec reads and writes no fields beyond "type".
     */
    MapCodec<Return> RETURN = MapCodec.unit(Return::new);
    MapCodec<Realm> REALM = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.fieldOf("realm").forGetter(Realm::realm)
    ).apply(i, Realm::new));
    MapCodec<Position> POSITION = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.optionalFieldOf("dimension").forGetter(Position::dimension),
            Vec3.CODEC.fieldOf("pos").forGetter(Position::pos),
            Codec.FLOAT.optionalFieldOf("yaw").forGetter(Position::yaw),
            Codec.FLOAT.optionalFieldOf("pitch").forGetter(Position::pitch),
            Codec.BOOL.optionalFieldOf("nearby", false).forGetter(Position::nearby)
    ).apply(i, Position::new));

    /**
     * Encoding reads type() to choose the tag. Decoding maps the tag back to a codec, and any tag
     * not listed produces an error naming it.
     */
    Codec<RiftDestination> CODEC = Codec.STRING.<RiftDestination>partialDispatch("type", value -> DataResult.success(value.type()), type -> switch (type) {
        case "return" -> DataResult.success(RETURN);
        case "secret_realm" -> DataResult.success(REALM);
        case "position" -> DataResult.success(POSITION);
        default -> DataResult.error(() -> "Unknown rift destination: " + type);
    }).validate(value -> value instanceof Position position && (!RiftPlacement.finite(position.pos()) || Math.abs(position.pos().x) > 30_000_000.0
            || Math.abs(position.pos().y) > 30_000_000.0 || Math.abs(position.pos().z) > 30_000_000.0
            || position.yaw().filter(v -> !Float.isFinite(v)).isPresent()
            || position.pitch().filter(v -> !Float.isFinite(v) || Math.abs(v) > 90.0F).isPresent())
            ? DataResult.error(() -> "Invalid rift destination") : DataResult.success(value));

    String type();

    /**
     * A Position without a dimension is rebuilt with the given one, and all its other fields are
     * kept. Return, Realm and a Position that already has a dimension come back as the same
     * instance.
     */
    default RiftDestination resolve(Identifier dimension) {
        return this instanceof Position position && position.dimension().isEmpty()
                ? new Position(Optional.of(dimension), position.pos(), position.yaw(), position.pitch(), position.nearby()) : this;
    }

    record Return() implements RiftDestination {
        @Override
        public String type() {
            return "return";
        }
    }

    record Realm(Identifier realm) implements RiftDestination {
        @Override
        public String type() {
            return "secret_realm";
        }
    }

    /**
     * An empty dimension means "resolve against the caller's dimension"; see resolve. The nearby
     * field decodes as false when absent.
     */
    record Position(Optional<Identifier> dimension, Vec3 pos, Optional<Float> yaw, Optional<Float> pitch, boolean nearby) implements RiftDestination {
        @Override
        public String type() {
            return "position";
        }
    }
}
