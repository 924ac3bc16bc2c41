// Stand-in for KubeJS' KubeJSPlugin: what a mod plugs into KubeJS; here only the hook run before scripts (re)load.
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.script.ScriptManager;

public interface KubeJSPlugin {
    default void beforeScriptsLoaded(ScriptManager manager) {
    }
}
