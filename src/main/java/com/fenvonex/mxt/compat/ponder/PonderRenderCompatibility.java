/*
 * On the client, during mod construction, maps four render-state classes to renderer constructors
 * through the platform hook helper. These are the ponder scene and catnip's gui block model, block
 * entity and fluid state elements. A gui element that submits one of these states is then drawn by
 * the matching picture-in-picture renderer.
 */
package com.fenvonex.mxt.compat.ponder;

import net.createmod.catnip.api.client.gui.render.pip.GuiBlockEntityRenderState;
import net.createmod.catnip.api.client.gui.render.pip.GuiBlockModelRenderState;
import net.createmod.catnip.api.client.gui.render.pip.GuiFluidStateRenderState;
import net.createmod.catnip.api.client.platform.ModClientHooksHelper;
import net.createmod.catnip.impl.client.gui.element.pip.GuiBlockEntityRenderer;
import net.createmod.catnip.impl.client.gui.element.pip.GuiBlockModelRenderer;
import net.createmod.catnip.impl.client.gui.element.pip.GuiFluidStateRenderer;
import net.createmod.ponder.impl.client.gui.PonderSceneRenderState;
import net.createmod.ponder.impl.client.gui.PonderSceneRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLConstructModEvent;

@EventBusSubscriber(Dist.CLIENT)
public final class PonderRenderCompatibility {
    private PonderRenderCompatibility() {
    }

    @SubscribeEvent
    public static void construct(FMLConstructModEvent event) {
        // Registration is queued as deferred work instead of running inside the event handler
        // itself.
        event.enqueueWork(PonderRenderCompatibility::registerRenderers);
    }

    static void registerRenderers() {
        ModClientHooksHelper hooks = ModClientHooksHelper.INSTANCE;
        // The constructor references are stored as factories; no renderer is created at this
        // point.
        hooks.registerPictureInPictureRenderer(PonderSceneRenderState.class, PonderSceneRenderer::new);
        hooks.registerPictureInPictureRenderer(GuiBlockModelRenderState.class, GuiBlockModelRenderer::new);
        hooks.registerPictureInPictureRenderer(GuiBlockEntityRenderState.class, GuiBlockEntityRenderer::new);
        hooks.registerPictureInPictureRenderer(GuiFluidStateRenderState.class, GuiFluidStateRenderer::new);
    }
}
