// Stand-in for Yes Steve Model's player animation actor, under the obfuscated names callers reach by reflection:
// the installed model, its molang variables and the extra animation playing over its controllers.
package com.elfmcys.yesstevemodel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.neoforged.neoforge.attachment.AttachmentType;

import org.jspecify.annotations.Nullable;

public final class O0OoOoO0oo0O00O0ooo0o0OO {
    /** The actor YSM attaches to a player; by default it wears a model with no animations. */
    public static final AttachmentType<O0OoOoO0oo0O00O0ooo0o0OO> OO0OoO00ooOOo0o00O000OoO = AttachmentType.builder(() -> new O0OoOoO0oo0O00O0ooo0o0OO(new Model(Set.of(), Map.of()))).build();
    /** Molang variables by name, as expressions run on this actor set them. */
    public final Map<String, Double> variables = new HashMap<>();
    private final Model model;
    private @Nullable String extra;

    public O0OoOoO0oo0O00O0ooo0o0OO(Model model) {
        this.model = model;
    }

    /** The installed model. */
    public Model OOOOo000OOoo00O0o00oOOoO() {
        return this.model;
    }

    /** The model's animation of that name, or null. */
    public @Nullable String Oo0o00OoooOoo00o00O00O0o(String animation) {
        return this.model.animations().contains(animation) ? animation : null;
    }

    /** The model's animation controller of that name, or null. */
    public @Nullable Controller a_(String name) {
        return this.model.controllers().get(name);
    }

    /** Plays an extra animation over the controllers, in place of any playing. */
    public void O0OoOoO0oo0O00O0ooo0o0OO(String animation) {
        this.extra = animation;
    }

    /** Whether an extra animation plays. */
    public boolean ooooo0000O000o0o0OO0Oo0o() {
        return this.extra != null;
    }

    /** The playing extra animation's name, or null. */
    public @Nullable String Ooooo00oo0OooooO00o000O0() {
        return this.extra;
    }

    public void ooOo0O0OO0OoO00o0OooOOOo() {
        this.extra = null;
    }

    /**
     * Runs a compiled expression on this actor, at once (YSM queues it for the next frame) and giving its output the
     * value last assigned; the two flags are YSM's run options, which this stand-in has none of.
     */
    public void OO0OoO00ooOOo0o00O000OoO(oO0O00o0o0OO00ooO0000oO0.Expression expression, boolean first, boolean second, Consumer<String> output) {
        Double last = null;
        for (Map.Entry<String, Double> assignment : expression.assignments().entrySet())
            this.variables.put(assignment.getKey(), last = assignment.getValue());
        output.accept(String.valueOf(last));
    }

    /** A model: its animations by name and its animation controllers. */
    public record Model(Set<String> animations, Map<String, Controller> controllers) {
    }

    /** An animation controller: its states by name. */
    public record Controller(Map<String, O0ooOo00OooOo000o000OoO0> states) {
        public Map<String, O0ooOo00OooOo000o000OoO0> O0oo00O0OoooOOOO00ooO000() {
            return this.states;
        }
    }
}
