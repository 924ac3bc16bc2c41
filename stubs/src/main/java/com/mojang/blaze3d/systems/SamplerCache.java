// Stand-in for Blaze3D's SamplerCache: hands out samplers by filter and address mode.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

public final class SamplerCache {
    public GpuSampler getClampToEdge(FilterMode filter) {
        // A fresh sampler on every call; Blaze3D's cache hands back shared ones.
        return new GpuSampler(filter, true);
    }
}
