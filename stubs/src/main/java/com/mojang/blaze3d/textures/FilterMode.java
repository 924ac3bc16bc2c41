// Stand-in for Blaze3D's FilterMode: texture sampling filters.
package com.mojang.blaze3d.textures;

public enum FilterMode {
    /**
     * Only NEAREST here; Blaze3D also has LINEAR.
     */
    NEAREST
}
