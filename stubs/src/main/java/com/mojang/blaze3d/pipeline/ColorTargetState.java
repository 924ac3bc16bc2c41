// Stand-in for Blaze3D's ColorTargetState: optional blending and the colour write mask (7 = RGB, 15 = RGBA).
package com.mojang.blaze3d.pipeline;

import java.util.Optional;

public record ColorTargetState(Optional<BlendFunction> blendFunction, int writeMask) {
    public ColorTargetState(BlendFunction blendFunction) {
        this(Optional.of(blendFunction), 15);
    }
}
