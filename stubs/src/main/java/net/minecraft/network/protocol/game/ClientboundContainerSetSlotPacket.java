// Stand-in for Minecraft's ClientboundContainerSetSlotPacket: a slot of an open menu changed on the server.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ClientboundContainerSetSlotPacket(int containerId, int slot, ItemStack item) implements Packet<ClientPacketListener> {
    /**
     * Unlike Minecraft, this omits the state id and sends the slot as a var-int, not a short.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundContainerSetSlotPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ClientboundContainerSetSlotPacket::containerId,
            ByteBufCodecs.VAR_INT, ClientboundContainerSetSlotPacket::slot,
            ItemStack.OPTIONAL_STREAM_CODEC, ClientboundContainerSetSlotPacket::item,
            ClientboundContainerSetSlotPacket::new);

    @Override
    public void handle(ClientPacketListener listener) {
        listener.handleContainerSetSlot(this);
    }
}
