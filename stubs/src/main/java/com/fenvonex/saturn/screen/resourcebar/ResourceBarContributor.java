// Stand-in for the framework's ResourceBarContributor: adds bars that come from no resource to a HUD layout's anchor.
package com.fenvonex.saturn.screen.resourcebar;

import com.fenvonex.saturn.data.resource.ResourceBar;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

public interface ResourceBarContributor {
    void collect(LivingEntity renderedEntity, ResourceBarContext.Layout layout, ResourceBar.Anchor anchor, List<ResourceBarRenderState> output);
}
