// Stand-in for Blaze3D's DestFactor: blend factors for the destination colour.
package com.mojang.blaze3d.platform;

/**
 * Blaze3D's DestFactor has more values, such as ZERO and SRC_ALPHA; only these two exist here.
 */
public enum DestFactor {
    ONE,
    ONE_MINUS_SRC_ALPHA
}
