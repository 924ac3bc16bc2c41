/*
 * Empties the script callback tables in one call by clearing the action, condition, value,
 * trigger, trigger-matcher, cost and selector registries, and then the warning store.
 */
package com.fenvonex.mxt.compat.kubejs.callback;

import com.fenvonex.saturn.compat.kubejs.SaturnJsWarnings;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsActionCallbacks;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsConditionCallbacks;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsCostCallbacks;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsSelectorCallbacks;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsTriggerMatchers;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsValueCallbacks;

public final class MxtJsCallbacks {
    private MxtJsCallbacks() {
    }

    /**
     * Only the trigger callbacks live in this package. The other seven calls go to the shared
     * saturn classes, and warnings are cleared last.
     */
    public static void clear() {
        SaturnJsActionCallbacks.clear();
        SaturnJsConditionCallbacks.clear();
        SaturnJsValueCallbacks.clear();
        MxtJsTriggerCallbacks.clear();
        SaturnJsTriggerMatchers.clear();
        SaturnJsCostCallbacks.clear();
        SaturnJsSelectorCallbacks.clear();
        SaturnJsWarnings.clear();
    }
}
