/*
 * Serializes rift data to pretty-printed JSON strings through the rift codecs and Gson. A preset
 * keeps only a template's shape and appearance, a template is encoded as it stands, and a layout
 * rewrites each template before collecting them in a "portals" array. Every encoding unwraps the
 * codec result with orElseThrow, so a codec error surfaces as an exception instead of a partial
 * string.
 */
package com.fenvonex.mxt.runtime.rift;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenvonex.mxt.data.rift.RiftDestination;
import com.fenvonex.mxt.data.rift.RiftPlacement;
import com.fenvonex.mxt.data.rift.RiftPreset;
import com.fenvonex.mxt.data.rift.RiftTemplate;
import com.mojang.serialization.JsonOps;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public final class RiftExport {
    /**
     * Shared by all three methods; pretty printing produces indented, multi-line output.
     */
    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();

    private RiftExport() {
    }

    public static String preset(final RiftTemplate data) {
        return JSON.toJson(RiftPreset.DIRECT_CODEC.encodeStart(JsonOps.INSTANCE, new RiftPreset(data.shape(), data.appearance())).result().orElseThrow());
    }

    public static String layout(final List<RiftTemplate> records, final Optional<Vec3> entry, final Optional<Identifier> localDestination) {
        final JsonArray portals = new JsonArray();
        for (int i = 0; i < records.size(); i++) {
            RiftTemplate data = records.get(i);
            RiftPlacement p = data.placement();
            RiftDestination destination = data.destination();
            // A position destination whose dimension equals the given local dimension is rebuilt
            // with an empty dimension, keeping its position, angles and flag; other destinations
            // pass through unchanged.
            if (destination instanceof RiftDestination.Position(
                    final Optional<Identifier> dimension, final Vec3 pos, final Optional<Float> yaw, final Optional<Float> pitch, final boolean nearby
            ) && localDestination.isPresent() && dimension.equals(localDestination))
                destination = new RiftDestination.Position(Optional.empty(), pos, yaw, pitch, nearby);
            // A single record keeps its key; otherwise keys are numbered from one by list index
            // (portal_1, portal_2, ...). With an entry point the origin becomes origin minus
            // entry, e.g. origin (12, 65, 5) and entry (10, 64, 5) give (2, 1, 0), and
            // entry.isPresent() fills the third constructor argument.
            RiftTemplate template = new RiftTemplate(records.size() == 1 ? data.key() : "portal_" + (i + 1), new RiftPlacement(entry.map(p.origin()::subtract).orElse(p.origin()), p.normal(), p.tangent()), entry.isPresent(), data.shape(), destination, data.appearance(), data.durationTicks(), data.enabled());
            portals.add(RiftTemplate.CODEC.encodeStart(JsonOps.INSTANCE, template).result().orElseThrow());
        }
        final JsonObject result = new JsonObject();
        result.add("portals", portals);
        return JSON.toJson(result);
    }

    public static String template(final RiftTemplate data) {
        return JSON.toJson(RiftTemplate.CODEC.encodeStart(JsonOps.INSTANCE, data).result().orElseThrow());
    }
}
