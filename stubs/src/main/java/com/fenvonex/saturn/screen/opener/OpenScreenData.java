// Stand-in for the framework's OpenScreenData: what the server sends to open a screen; its stream codec is registered in
// SaturnRegistries.OPEN_SCREEN_DATA, which names it on the wire.
package com.fenvonex.saturn.screen.opener;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface OpenScreenData {
    StreamCodec<RegistryFriendlyByteBuf, ? extends OpenScreenData> streamCodec();
}
