/*
 * Logs a warning each time an entity's travel is rejected. Each entry records the stage, reason,
 * entity id and type, source and target dimensions, both positions, the bounding box and a
 * free-form detail.
 */
package com.fenvonex.mxt.runtime.world;

import com.fenvonex.saturn.profiling.LoggerDispatcher;
import com.fenvonex.saturn.profiling.LoggingLevel;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class TravelDiagnostics {
    private static final LoggerDispatcher LOGGER = LoggerDispatcher.of(LogUtils.getLogger(), LoggingLevel.WARN, LoggingLevel.WARN);

    private TravelDiagnostics() {
    }

    /**
     * The "from" side is read from the entity's current level and position at call time. detail is
     * logged through its string form.
     */
    public static void rejected(Entity entity, ServerLevel target, Vec3 position, String stage, String reason, Object detail) {
        LOGGER.log("Travel rejected: stage={} reason={} entity={} type={} source={} from={} target={} to={} bounds={} detail={}",
                stage, reason, entity.getUUID(), entity.getType(), entity.level().dimension().identifier(), entity.position(),
                target.dimension().identifier(), position, entity.getBoundingBox(), detail);
    }
}
