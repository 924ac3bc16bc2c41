/*
 * Puts SVG markup into a document in two passes: each `.panel` without an existing `mxt-corner`
 * child gets four corner divs, then each element with a `data-mxt-ornament` name and no child
 * nodes gets that named shape. Shapes are read at most once per mount call into a local map keyed
 * by name. A resource that is missing or unreadable yields an empty string, which stops the corner
 * pass and leaves a named slot empty.
 */
package com.fenvonex.mxt.screen.aui;

import com.fenvonex.mxt.MiXianTu;
import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;
import com.sighs.apricityui.loader.ClientLoader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** Fills panel corners and AUI ornament slots with bundled SVG shapes. */
final class AuiOrnaments {
    /**
     * Allows only lowercase letters and hyphens in an ornament name, so an attribute value cannot
     * add dots or separators to the path built in read.
     */
    private static final Pattern NAME = Pattern.compile("[a-z-]+");
    private static final List<String> CORNERS = List.of(
            "top-left", "top-right", "bottom-left", "bottom-right");

    private AuiOrnaments() {
    }

    static void mount(Document document) {
        Map<String, String> shapes = new HashMap<>();
        for (Element panel : document.querySelectorAll(".panel")) {
            boolean present = panel.getChildren().stream()
                    .anyMatch(child -> child.getClassList().contains("mxt-corner"));
            if (present) continue;
            String corner = shapes.computeIfAbsent("corner", AuiOrnaments::read);
            // An empty corner means the read failed, and the map would hand every later panel the
            // same empty string, so the corner pass stops here.
            if (corner.isEmpty()) break;
            for (String position : CORNERS) {
                Element ornament = new Element(document, "div");
                ornament.setAttribute("class", "mxt-ornament mxt-corner " + position);
                ornament.setInnerHTML(corner);
                // Each insert goes before the current first child, so the four corners end up in
                // reverse list order ahead of the panel's original content.
                panel.insertBefore(ornament, panel.getFirstChild());
            }
        }
        for (Element ornament : document.querySelectorAll("[data-mxt-ornament]")) {
            String name = ornament.getAttribute("data-mxt-ornament");
            if (!NAME.matcher(name).matches() || ornament.hasChildNodes()) continue;
            ornament.setInnerHTML(shapes.computeIfAbsent(name, AuiOrnaments::read));
        }
    }

    private static String read(String name) {
        String path = "mxt/common/ornaments/" + name + ".svg";
        try (InputStream input = openResource(path)) {
            if (input != null) return new String(input.readAllBytes(), StandardCharsets.UTF_8);
            MiXianTu.LOGGER.warn("Missing AUI ornament {}", path);
        } catch (IOException exception) {
            MiXianTu.LOGGER.warn("Could not read AUI ornament {}", path, exception);
        }
        return "";
    }

    /** Prefers the AUI loader's resource, then falls back to the bundled asset. */
    private static InputStream openResource(String path) {
        InputStream override = ClientLoader.getResourceStream(path);
        if (override != null) return override;
        return MiXianTu.class.getResourceAsStream("/assets/apricityui/apricity/" + path);
    }
}
