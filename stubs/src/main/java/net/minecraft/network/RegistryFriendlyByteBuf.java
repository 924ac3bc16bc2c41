// Stand-in for Minecraft's RegistryFriendlyByteBuf: a network buffer that knows the registries, for holders and registry-aware codecs.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    /**
     * Unlike Minecraft's constructor, this one takes no buffer and starts empty.
     */
    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }
}
