/*
 * Hooks KubeJS script loading to empty MxtJsCallbacks before each load, so every reload starts
 * with no callbacks left from the previous one.
 */
package com.fenvonex.mxt.compat.kubejs;

import com.fenvonex.mxt.compat.kubejs.callback.MxtJsCallbacks;

import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.ScriptManager;

/** Named in kubejs.plugins.txt, so only a present KubeJS loads it. */
public final class MxtKubeJSPlugin implements KubeJSPlugin {
    @Override
    public void beforeScriptsLoaded(ScriptManager manager) {
        // Scripts register their callbacks again as they load, so the previous load's go first.
        MxtJsCallbacks.clear();
    }
}
