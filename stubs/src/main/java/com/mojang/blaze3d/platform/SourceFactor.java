// Stand-in for Blaze3D's SourceFactor: blend factors for the source colour.
package com.mojang.blaze3d.platform;

/**
 * Blaze3D's SourceFactor has more values, such as ONE_MINUS_SRC_ALPHA and DST_COLOR; only these
 * three exist here.
 */
public enum SourceFactor {
    ONE,
    ZERO,
    SRC_ALPHA
}
