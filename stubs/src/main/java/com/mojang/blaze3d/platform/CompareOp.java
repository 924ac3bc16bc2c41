// Stand-in for Blaze3D's CompareOp: depth test functions.
package com.mojang.blaze3d.platform;

/**
 * Blaze3D's CompareOp has more values, such as LESS_THAN and NEVER_PASS; only these two exist
 * here.
 */
public enum CompareOp {
    ALWAYS_PASS,
    LESS_THAN_OR_EQUAL
}
