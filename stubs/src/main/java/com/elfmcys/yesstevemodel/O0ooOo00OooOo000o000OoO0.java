// Stand-in for a state of a Yes Steve Model animation controller (obfuscated name, reached by reflection): what it plays.
package com.elfmcys.yesstevemodel;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public final class O0ooOo00OooOo000o000OoO0 {
    private final List<Pair<String, Object>> animations;

    public O0ooOo00OooOo000o000OoO0(List<Pair<String, Object>> animations) {
        this.animations = animations;
    }

    /** The state's animations, each a pair whose left is the animation's name. */
    public List<Pair<String, Object>> Oo0o00OoooOoo00o00O00O0o() {
        return this.animations;
    }
}
