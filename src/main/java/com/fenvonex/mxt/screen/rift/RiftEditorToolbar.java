/*
 * Fits the rift editor's action buttons into the footer. Every action is first moved into the
 * shortcut bar with the overflow menu and its anchor hidden, and the layout is measured. If the
 * footer still reaches past the header's right edge, the anchor is shown and actions are moved
 * from the end into the overflow menu until the excess is covered. Returns false only when
 * everything fits without the anchor.
 */
package com.fenvonex.mxt.screen.rift;

import com.fenvonex.mxt.screen.aui.AuiElements;
import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;

import java.util.List;

public final class RiftEditorToolbar {
    private static final List<String> ACTIONS = List.of(
            "tab_shape",
            "tab_placement",
            "tab_target",
            "tab_appearance",
            "toggle_properties",
            "preview",
            "camera"
    );

    private RiftEditorToolbar() {
    }

    public static boolean layout(Document document) {
        Element anchor = document.getElementById("properties_menu_anchor");
        Element shortcuts = document.getElementById("property_shortcuts");
        Element overflow = document.getElementById("menu_properties");
        for (String id : ACTIONS) {
            Element action = document.getElementById(id);
            if (action.parentElement != shortcuts)
                document.createRelation(action, shortcuts, false);
        }
        AuiElements.style(shortcuts, "display", "flex");
        AuiElements.style(anchor, "display", "none");
        AuiElements.style(overflow, "display", "none");
        // Pending styles are flushed and render state committed before measuring, so the bounding
        // rectangles reflect the moved elements.
        document.flushPendingStyleUpdates();
        document.commitRenderState();
        Element header = document.getElementById("header");
        Element footer = document.getElementById("footer");
        if (footer.getBoundingClientRect().right <= header.getBoundingClientRect().right + 0.01)
            return false;

        AuiElements.style(anchor, "display", "flex");
        document.flushPendingStyleUpdates();
        document.commitRenderState();
        double excess = footer.getBoundingClientRect().right - header.getBoundingClientRect().right;
        Element.DOMRect first = document.getElementById(ACTIONS.getFirst()).getBoundingClientRect();
        // The spacing between the first two actions is used as the gap for every action that is
        // removed.
        double gap = document.getElementById(ACTIONS.get(1)).getBoundingClientRect().left - first.right;
        int visible = ACTIONS.size();
        // Each removed action frees its width plus one gap; with an excess of 30, widths of 20 and
        // a gap of 4, two actions go (30 - 24 = 6, then 6 - 24 < 0).
        while (visible > 0 && excess > 0.01) {
            Element action = document.getElementById(ACTIONS.get(--visible));
            excess -= action.getBoundingClientRect().width + gap;
        }
        for (int i = visible; i < ACTIONS.size(); i++)
            document.createRelation(document.getElementById(ACTIONS.get(i)), overflow, false);
        AuiElements.style(shortcuts, "display", visible == 0 ? "none" : "flex");
        return true;
    }
}
