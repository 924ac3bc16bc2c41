// Stand-in for the framework's WheelSourceTypes: the wheel sources by id.
package com.fenvonex.saturn.runtime.wheel;

import com.fenvonex.saturn.api.wheel.WheelSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class WheelSourceTypes {
    private static final Map<Identifier, WheelSource> SOURCES = new ConcurrentHashMap<>();

    private WheelSourceTypes() {
    }

    public static void register(WheelSource source) {
        SOURCES.put(source.id(), source);
    }
}
