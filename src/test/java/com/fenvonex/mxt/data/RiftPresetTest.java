/*
 * Builds a world from a small datapack through Host and reads rift presets back from the RIFT
 * registry. One case checks that the vertices are read and that a missing appearance becomes
 * RiftAppearance.DEFAULT. The other puts a one-vertex shape beside a valid one and expects only
 * that file to be dropped and named in the output.
 */
package com.fenvonex.mxt.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.data.rift.RiftAppearance;
import com.fenvonex.mxt.data.rift.RiftPreset;
import com.fenvonex.mxt.registry.MxtResourceKeys;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class RiftPresetTest {
    /**
     * Files under this folder of the test namespace register by file name, so arch.json becomes
     * test:arch.
     */
    private static final String DIR = "datapacks/pack/data/test/mxt/rift/";

    @Test
    void presetLoadsFromTheWorldsDatapack() {
        Host host = new Host(DIR + "arch.json", "{\"shape\": {\"vertices\": [[-1, 0], [1, 0], [0, 2]]}}");
        RiftPreset arch = host.server.registryAccess().lookupOrThrow(MxtResourceKeys.RIFT).getValue(Identifier.fromNamespaceAndPath("test", "arch"));
        // Vertex 2 is the [0, 2] pair, and its v() reads the second number.
        assertEquals(2.0, arch.shape().vertices().get(2).v());
        assertEquals(RiftAppearance.DEFAULT, arch.appearance());
    }

    @Test
    void malformedPresetIsReportedWithItsFileAndSkipped() {
        // Host takes alternating path and content strings, so this world gets both presets.
        Host host = new Host(DIR + "arch.json", "{\"shape\": {\"vertices\": [[-1, 0], [1, 0], [0, 2]]}}", DIR + "flat.json", "{\"shape\": {\"vertices\": [[0, 0]]}}");
        Registry<RiftPreset> presets = host.server.registryAccess().lookupOrThrow(MxtResourceKeys.RIFT);
        assertTrue(presets.containsKey(Identifier.fromNamespaceAndPath("test", "arch")));
        assertFalse(presets.containsKey(Identifier.fromNamespaceAndPath("test", "flat")));
        assertTrue(host.output.stream().anyMatch(line -> line.contains("flat.json")), host.output::toString);
    }
}
