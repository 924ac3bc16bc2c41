// Stand-in for Minecraft's EntityDataSerializers: the game's serializers; their wire ids, with NeoForge's registered ones after them.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.ResolvableProfile;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class EntityDataSerializers {
    private static final List<EntityDataSerializer<?>> SERIALIZERS = new ArrayList<>();
    /** Modded serializers are numbered from here, as NeoForge does. */
    private static final int MODDED_START = 256;
    /**
     * Ids follow registration order here, which gives FLOAT 2 and LONG 3; Minecraft registers LONG
     * before FLOAT among many more serializers, so these ids are not the game's.
     */
    public static final EntityDataSerializer<Byte> BYTE = register(EntityDataSerializer.forValueType(ByteBufCodecs.BYTE));
    public static final EntityDataSerializer<Integer> INT = register(EntityDataSerializer.forValueType(ByteBufCodecs.VAR_INT));
    public static final EntityDataSerializer<Float> FLOAT = register(EntityDataSerializer.forValueType(ByteBufCodecs.FLOAT));
    public static final EntityDataSerializer<Long> LONG = register(EntityDataSerializer.forValueType(ByteBufCodecs.VAR_LONG));
    public static final EntityDataSerializer<ResolvableProfile> RESOLVABLE_PROFILE = register(EntityDataSerializer.forValueType(ResolvableProfile.STREAM_CODEC));

    private EntityDataSerializers() {
    }

    private static <T> EntityDataSerializer<T> register(EntityDataSerializer<T> serializer) {
        SERIALIZERS.add(serializer);
        return serializer;
    }

    static int getSerializedId(EntityDataSerializer<?> serializer) {
        int id = SERIALIZERS.indexOf(serializer);
        return id >= 0 ? id : MODDED_START + NeoForgeRegistries.ENTITY_DATA_SERIALIZERS.getId(serializer);
    }

    static EntityDataSerializer<?> getSerializer(int id) {
        return id < MODDED_START ? SERIALIZERS.get(id) : NeoForgeRegistries.ENTITY_DATA_SERIALIZERS.get(id - MODDED_START).orElseThrow().value();
    }
}
