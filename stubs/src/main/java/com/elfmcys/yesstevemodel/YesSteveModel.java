// Stand-in for Yes Steve Model's main class: its availability check (the game's also needs YSM's native part; here it is always there).
package com.elfmcys.yesstevemodel;

public final class YesSteveModel {
    private YesSteveModel() {
    }

    public static boolean isAvailable() {
        return true;
    }
}
