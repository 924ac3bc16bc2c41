// Stand-in for NeoForge's RegisterRenderPipelinesEvent: mods name the render pipelines to compile up front.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderPipelinesEvent extends Event implements IModBusEvent {
    private final List<RenderPipeline> pipelines;

    public RegisterRenderPipelinesEvent(List<RenderPipeline> pipelines) {
        this.pipelines = pipelines;
    }

    public void registerPipeline(RenderPipeline pipeline) {
        this.pipelines.add(pipeline);
    }
}
