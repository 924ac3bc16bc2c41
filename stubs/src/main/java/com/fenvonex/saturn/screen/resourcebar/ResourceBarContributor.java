// Stand-in for the framework's ResourceBarContributor: adds bars that come from no resource to a HUD layout's anchor.
package com.fenvonex.saturn.screen.resourcebar;

import com.fenvonex.saturn.data.resource.ResourceBar;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.LivingEntity;

public interface ResourceBarContributor {
    /** The client's contributors; the HUD asks each for every layout and anchor it draws. */
    List<ResourceBarContributor> REGISTERED = new CopyOnWriteArrayList<>();

    static void register(ResourceBarContributor contributor) {
        REGISTERED.add(contributor);
    }

    void collect(LivingEntity renderedEntity, ResourceBarContext.Layout layout, ResourceBar.Anchor anchor, List<ResourceBarRenderState> output);
}
