// Stand-in for the framework's ProfilerFrame: one numbered profiler update sent to a viewer: whether profiling is on, and the window.
package com.fenvonex.saturn.profiling;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record ProfilerFrame(long sequence, boolean enabled, ProfilerWindowSnapshot window) {
    public static final ProfilerFrame EMPTY = new ProfilerFrame(0L, false, ProfilerWindowSnapshot.EMPTY);
    public static final StreamCodec<ByteBuf, ProfilerFrame> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, ProfilerFrame::sequence,
            ByteBufCodecs.BOOL, ProfilerFrame::enabled,
            ProfilerWindowSnapshot.STREAM_CODEC, ProfilerFrame::window,
            ProfilerFrame::new);
}
