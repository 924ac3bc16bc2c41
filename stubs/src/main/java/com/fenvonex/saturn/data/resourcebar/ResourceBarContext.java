// Stand-in for the framework's ResourceBarContext: where a bar's values come from (registered singletons, named by id).
package com.fenvonex.saturn.data.resourcebar;

import com.fenvonex.saturn.data.resource.Resource;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public interface ResourceBarContext {
    Optional<Values> extract(LivingEntity entity, Holder<Resource> resource);

    Component name(Holder<Resource> resource);

    default Layout layout() {
        return Layout.SELF_HUD;
    }

    /** What a bar shows; remainingTicks is -1 when nothing counts down. */
    record Values(double current, double minimum, double maximum, long remainingTicks) {
    }

    enum Layout {
        SELF_HUD
    }
}
