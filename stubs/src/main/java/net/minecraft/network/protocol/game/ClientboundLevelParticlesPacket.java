// Stand-in for Minecraft's ClientboundLevelParticlesPacket: particles the server asks a client to show.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;

public record ClientboundLevelParticlesPacket(ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z,
                                              float xDist, float yDist, float zDist, float maxSpeed, int count) implements Packet<ClientPacketListener> {
    // The options go as their type's id, then through that type's own stream codec.
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundLevelParticlesPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
        // Minecraft sends the particle type as its numeric registry id, after the count; this stub
        // sends the type's identifier string first, so the two wire forms differ.
        Identifier.STREAM_CODEC.encode(buffer, buffer.registryAccess().lookupOrThrow(Registries.PARTICLE_TYPE).getKey(packet.particle.getType()));
        writeOptions(buffer, packet.particle);
        buffer.writeBoolean(packet.overrideLimiter).writeBoolean(packet.alwaysShow).writeDouble(packet.x).writeDouble(packet.y).writeDouble(packet.z)
                .writeFloat(packet.xDist).writeFloat(packet.yDist).writeFloat(packet.zDist).writeFloat(packet.maxSpeed).writeInt(packet.count);
    }, buffer -> {
        ParticleType<?> type = buffer.registryAccess().lookupOrThrow(Registries.PARTICLE_TYPE).getValue(Identifier.STREAM_CODEC.decode(buffer));
        return new ClientboundLevelParticlesPacket(type.streamCodec().decode(buffer), buffer.readBoolean(), buffer.readBoolean(), buffer.readDouble(),
                buffer.readDouble(), buffer.readDouble(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readInt());
    });

    @SuppressWarnings("unchecked")
    private static <T extends ParticleOptions> void writeOptions(RegistryFriendlyByteBuf buffer, T options) {
        ((ParticleType<T>) options.getType()).streamCodec().encode(buffer, options);
    }

    @Override
    public void handle(ClientPacketListener listener) {
        listener.handleParticleEvent(this);
    }
}
