/*
 * Wraps the sword-blade and rift-fallback pipelines in named render types with default render
 * setups. Each type is created once, when the class is first used, and then returned as the same
 * instance on every call.
 */
package com.fenvonex.mxt.render;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

public final class MxtRenderTypes {
    private static final RenderType SWORD_BLADE = RenderType.create(
            "mxt_sword_blade", RenderSetup.builder(MxtRenderPipelines.SWORD_BLADE).createRenderSetup());

    private static final RenderType RIFT_FALLBACK = RenderType.create(
            "mxt_rift_fallback", RenderSetup.builder(MxtRenderPipelines.RIFT_FALLBACK).createRenderSetup());

    private MxtRenderTypes() {
    }

    public static RenderType swordBlade() {
        return SWORD_BLADE;
    }

    public static RenderType riftFallback() {
        return RIFT_FALLBACK;
    }
}
