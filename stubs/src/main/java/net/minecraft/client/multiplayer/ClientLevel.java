// Stand-in for Minecraft's ClientLevel: the client's copy of a dimension; particles added to it are recorded and made by the particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;
    private final List<AddedParticle> particles = new ArrayList<>();

    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension) {
        super(dimension, true);
        this.connection = connection;
    }

    public record AddedParticle(ParticleOptions options, Vec3 position, Vec3 velocity) {
    }

    public List<AddedParticle> particles() {
        return this.particles;
    }

    @Override
    public RegistryAccess registryAccess() {
        return this.connection.registryAccess();
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this.particles.add(new AddedParticle(options, new Vec3(x, y, z), new Vec3(velocityX, velocityY, velocityZ)));
        // Always created, with none of the game's culling by distance or particle setting.
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, velocityX, velocityY, velocityZ);
    }
}
