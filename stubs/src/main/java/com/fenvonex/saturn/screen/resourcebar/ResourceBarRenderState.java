// Stand-in for the framework's ResourceBarRenderState: one bar ready to draw: where, its values, how it looks and its label.
package com.fenvonex.saturn.screen.resourcebar;

import com.fenvonex.saturn.data.resource.ResourceBar;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.data.resourcebar.builtin.renderdata.OriginsRenderData;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record ResourceBarRenderState(ResourceBarContext context, ResourceBar.Anchor anchor, int order, Identifier id, int index, double current,
                                     double minimum, double maximum, OriginsRenderData renderData, int offsetX, int offsetY,
                                     Optional<Component> label, ResourceBar.ValueDisplay valueDisplay) {
}
