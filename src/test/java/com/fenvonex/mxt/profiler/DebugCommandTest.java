/*
 * Checks the /mxt debug profiling commands through a Host: turning profiling on and off, the
 * status report, source id completion, the GUI screen and the permission check. measure gives the
 * profiler a known workload, one mxt:aura span of about 1 ms before each server tick, so the
 * reports have a predictable source to show. Commands go through host.run, which returns the lines
 * sent back, and several tests first switch profiling off so they start from a known state.
 */
package com.fenvonex.mxt.profiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.runtime.MxtProfilerSources;
import com.fenvonex.mxt.screen.profiling.ProfilerScreen;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.mojang.brigadier.suggestion.Suggestion;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class DebugCommandTest {
    /** Ticks the host, with one timed mxt:aura span of about 1 ms on the server thread before each tick. */
    private static void measure(Host host, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The scope closes when the try block ends, so the span covers only the sleep and not
            // the tick that follows.
            try (var ignored = ServerProfiling.scope(MxtProfilerSources.AURA)) {
                Thread.sleep(1);
            } catch (InterruptedException exception) {
                // A checked interrupt is rethrown unchecked, which fails the test.
                throw new IllegalStateException(exception);
            }
            host.server.tickServer();
        }
    }

    @Test
    void statusPrintsMeasuredSourcesWhileOn() {
        Host host = new Host();
        // Turning it on from off starts an empty window.
        host.run("/mxt debug off");
        // Turning profiling on answers with a single line that confirms the new state.
        assertEquals(List.of("Profiling is on"), host.run("/mxt debug on"));
        measure(host, 3);
        // Duplicates collapse; a thread's first tick is incomplete, so 2 of its 3 count.
        List<String> status = host.run("/mxt debug status mxt:aura mxt:aura");
        assertEquals(3, status.size(), status::toString);
        // The first line is the window header, then one line for the thread with its sample count,
        // then one line per distinct source asked for.
        assertEquals("Last 240 ticks (dropped batches: 0)", status.get(0));
        assertTrue(status.get(1).endsWith(": 3 samples (discarded spans: 0)"), status.get(1));
        // Both min and avg are in milliseconds, with min shown to three decimals; hits and samples
        // are both 2, since the span ran on every counted tick.
        assertTrue(status.get(2).matches("  mxt:aura min \\d+\\.\\d{3} avg .* ms, hits 2, samples 2"), status.get(2));
        assertEquals(List.of("Profiling is off"), host.run("/mxt debug off"));
        // While profiling is off, status says so instead of reporting.
        assertEquals(List.of("Profiling is off"), host.run("/mxt debug status"));
    }

    @Test
    void statusCompletesTheLastSourceIdOnly() {
        Host host = new Host();
        var dispatcher = host.server.getCommands().getDispatcher();
        // The line ends with a partial id, so completion should offer only ids under mxt:aura/ and
        // leave the earlier mxt:rift alone.
        String line = "mxt debug status mxt:rift mxt:aura/";
        var suggestions = dispatcher.getCompletionSuggestions(dispatcher.parse(line, host.player().createCommandSourceStack())).join().getList();
        assertEquals(List.of("mxt:aura/block_cache", "mxt:aura/query"), suggestions.stream().map(Suggestion::getText).toList());
        // The suggestion range starts right after the last space, so it replaces only the last id.
        assertEquals(line.lastIndexOf(' ') + 1, suggestions.getFirst().getRange().getStart());
    }

    @Test
    void unknownSourceIsRefusedEvenWhileOff() {
        Host host = new Host();
        host.run("/mxt debug off");
        // Source ids are checked before the on or off state, so a bad id is reported even here.
        assertEquals(List.of("Unknown profiler source: mxt:nope"), host.run("/mxt debug status mxt:aura mxt:nope"));
    }

    @Test
    void guiOpensTheScreenWhichSubscribesAndReceivesFrames() {
        Host host = new Host();
        host.run("/mxt debug on");
        // Here the gui command's reply is a screen marker that names the class it opened.
        assertEquals(List.of("[SCREEN] " + ProfilerScreen.class.getName()), host.run("/mxt debug gui"));
        var screen = assertInstanceOf(ProfilerScreen.class, Minecraft.getInstance().screen);
        var page = screen.getLinkedDocument();
        assertEquals("Waiting for the server…", page.getElementById("status").getTextContent());
        // Frames go out every 5 ticks, and only after the screen's subscription reached the server.
        measure(host, 5);
        // Once a frame arrives, the status shows the same header as the status command.
        assertEquals("Last 240 ticks (dropped batches: 0)", page.getElementById("status").getTextContent());
        // Rows sort by average time, highest first: the 1 ms source leads.
        assertEquals("mxt:aura", page.getElementById("source_name-0").getTextContent());
        host.run("/mxt debug off");
        measure(host, 5);
        // After profiling is turned off, the next frame changes the status to a hint that names
        // the command to turn it back on.
        assertEquals("Profiling is off: /mxt debug on", page.getElementById("status").getTextContent());
        // Closing the screen clears the client's current screen.
        screen.onClose();
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void playerWithoutPermissionIsRefused() {
        Host host = new Host();
        host.run("/mxt debug off");
        host.server.getPlayerList().deop(host.player());
        // Without permission the debug subcommand fails to parse, so the player gets the parser's
        // error at "on" and profiling stays off.
        assertEquals(List.of("Incorrect argument for command", "mxt debug on<--[HERE]"), host.run("/mxt debug on"));
        assertFalse(ServerProfiling.enabled(host.server));
        assertFalse(host.run("/mxt debug gui").stream().anyMatch(line -> line.startsWith("[SCREEN]")));
    }
}
