// Stand-in for KubeJS' ScriptManager: a script reload, which first tells the plugins mods list in kubejs.plugins.txt.
package dev.latvian.mods.kubejs.script;

import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class ScriptManager {
    /** Each line of a kubejs.plugins.txt names a plugin class (then, optionally, mods it needs: not checked here). */
    public void reload() {
        // This stub only runs the plugins' hook and reads or runs no script. Every reload also
        // builds fresh plugin instances, unlike KubeJS, which loads its plugins once at start-up.
        try {
            for (URL list : Collections.list(ScriptManager.class.getClassLoader().getResources("kubejs.plugins.txt")))
                try (InputStream in = list.openStream()) {
                    for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"))
                        if (!line.isBlank() && !line.startsWith("#"))
                            ((KubeJSPlugin) Class.forName(line.strip().split("\\s+")[0]).getConstructor().newInstance()).beforeScriptsLoaded(this);
                }
        } catch (IOException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to load KubeJS plugins", exception);
        }
    }
}
