// Stand-in for the framework's CollectTickStagesEvent: posted once per server start so mods add per-entity tick stages; every server
// tick then runs each stage, in order (lowest first, then in the order added), over every living entity of every level.
package com.fenvonex.saturn.event;

import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.registry.SaturnProfilerSources;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;

import org.jspecify.annotations.Nullable;

public class CollectTickStagesEvent extends Event {
    private static @Nullable List<Stage> stages;
    private final List<Stage> collected = new ArrayList<>();

    public void add(String name, int order, Consumer<LivingEntity> stage) {
        this.collected.add(new Stage(name, order, stage));
    }

    private record Stage(String name, int order, Consumer<LivingEntity> action) {
    }

    /** The stages, collected on first use after a server start. */
    private static synchronized List<Stage> stages() {
        if (stages == null) {
            CollectTickStagesEvent event = NeoForge.EVENT_BUS.post(new CollectTickStagesEvent());
            stages = event.collected.stream().sorted(Comparator.comparingInt(Stage::order)).toList();
        }
        return stages;
    }

    public static void run(MinecraftServer server) {
        List<Stage> stages = stages();
        if (stages.isEmpty()) return;
        try (ProfilerScope ignored = ServerProfiling.scope(SaturnProfilerSources.TICK_STAGE)) {
            for (Stage stage : stages)
                for (ServerLevel level : server.getAllLevels())
                    for (Entity entity : level.getAllEntities()) {
                        if (!(entity instanceof LivingEntity living) || entity.isRemoved()) continue;
                        try {
                            stage.action().accept(living);
                        } catch (RuntimeException exception) {
                            LogUtils.getLogger().error("Tick stage {} failed for {}", stage.name(), entity, exception);
                        }
                    }
        }
    }

    public static synchronized void reset() {
        stages = null;
    }
}
