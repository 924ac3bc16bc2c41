/*
 * Drives the rift editor from tests as a player would. open runs the edit command and returns the
 * screen the client then shows, and element, click and status look ids up in that screen's linked
 * document. create chains these to paste the template and apply it. rifts and tick read and
 * advance the server side, so tests can compare what the page says with what the world holds.
 */
package com.fenvonex.mxt.rift;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.runtime.rift.RiftRecord;
import com.fenvonex.mxt.runtime.rift.RiftService;
import com.fenvonex.mxt.screen.rift.RiftEditorScreen;
import com.sighs.apricityui.init.Element;

import java.util.List;

import net.minecraft.client.Minecraft;

/** Works the rift editor as a player does: the command, the page's fields and buttons, the clipboard. */
final class RiftEditing {
    /** An upright 2x2 rift facing +z at the given place; the destination is a JSON object. */
    static final String TEMPLATE = """
            {"key": "gate", "placement": {"origin": [%s], "normal": [0, 0, 1], "tangent": [1, 0, 0]},
             "shape": {"vertices": [[-1, 0], [1, 0], [1, 2], [-1, 2]]}, "destination": %s, "duration_ticks": %d}""";

    private RiftEditing() {
    }

    static RiftEditorScreen open(Host host) {
        host.run("/mxt rift edit");
        // The cast assumes the command opened the editor at once; any other screen fails here with
        // a ClassCastException.
        return (RiftEditorScreen) Minecraft.getInstance().screen;
    }

    static Element element(String id) {
        // Reads the current screen on every call, so it follows a reopened editor but fails once
        // the editor has closed and the screen is null.
        return ((RiftEditorScreen) Minecraft.getInstance().screen).getLinkedDocument().getElementById(id);
    }

    static void click(String id) {
        element(id).dispatchEvent("click");
    }

    static String status() {
        return element("status").getTextContent();
    }

    /** Opens a new draft, reads the template from the clipboard and applies it; answers the status line. */
    static String create(Host host, String origin, String destination, long duration) {
        open(host);
        Minecraft.getInstance().keyboardHandler.setClipboard(TEMPLATE.formatted(origin, destination, duration));
        click("read_json");
        click("apply");
        return status();
    }

    static List<RiftRecord> rifts(Host host) {
        return RiftService.world(host.server.overworld()).records();
    }

    static void tick(Host host, int ticks) {
        for (int i = 0; i < ticks; i++) host.server.tickServer();
    }
}
