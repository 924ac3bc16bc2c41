/*
 * Switches a cultivation animation on a yes_steve_model player through reflection, and each
 * instance tracks the actor and installation it last handled. Bindings.load resolves the mod's
 * classes and members once, and the result is null when the mod is absent, reports itself
 * unavailable or lacks them. Each update compares the current attachment and installation with the
 * stored ones and picks a route (none, main controller or extra) when they change. It sends enter
 * or exit signals only when the cultivating state changes. A reflective failure turns the instance
 * off for good.
 */
package com.fenvonex.mxt.compat.ysm;

import com.fenvonex.mxt.MiXianTu;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.attachment.AttachmentType;

import org.apache.commons.lang3.tuple.Pair;
import org.jspecify.annotations.Nullable;

public final class YsmCultivationPlayback {
    /**
     * The animation name is looked up in the model and passed to playExtra.
     */
    private static final String ANIMATION = "mxt_cultivate";
    private @Nullable Object installation;
    private @Nullable Object owner;
    /**
     * The route is chosen for the current owner and installation; NONE means nothing is played.
     */
    private Route route = Route.NONE;
    /**
     * True while the enter signal has been sent to owner and no exit has followed it.
     */
    private boolean signalled;
    /**
     * Set after a reflective failure. From then on update returns false without reflecting.
     */
    private boolean unavailable;

    /**
     * Returns true only while cultivating and a route exists. When the player is not cultivating
     * and nothing was signalled, the stored state is dropped without any reflective calls.
     */
    public boolean update(Player player, boolean cultivating) {
        if (this.unavailable)
            return false;
        if (!cultivating && !this.signalled) {
            this.owner = null;
            this.installation = null;
            this.route = Route.NONE;
            return false;
        }
        var ysm = Bindings.INSTANCE;
        if (ysm == null)
            return false;
        try {
            // A player without the attachment gives a null actor and a null installation. The
            // private update then resets its tracking and returns false.
            Object actor = player.getExistingData(ysm.attachment()).orElse(null);
            Object installed = actor == null ? null : ysm.installation().invoke(actor);
            return this.update(ysm, actor, installed, cultivating);
        } catch (ReflectiveOperationException | LinkageError failure) {
            // The error is logged once, because later calls stop at the unavailable check.
            this.unavailable = true;
            MiXianTu.LOGGER.error("Could not switch the YSM cultivation animation", failure);
            return false;
        }
    }

    private boolean update(Bindings ysm, @Nullable Object actor, @Nullable Object installed, boolean cultivating) throws ReflectiveOperationException {
        // A new actor or installation makes the stored route invalid. If the same actor was
        // signalled and only its installation changed, the old state is undone first: the extra
        // animation is stopped and an exit signal is sent.
        if (installed != this.installation || actor != this.owner) {
            if (actor != null && actor == this.owner && this.signalled) {
                if (this.route == Route.EXTRA)
                    ysm.stopCultivationExtra(actor);
                ysm.signal(actor, false);
            }
            this.owner = actor;
            this.installation = installed;
            // The route is computed only when both are present. For example, an actor with a null
            // installation gives NONE.
            this.route = actor == null || installed == null ? Route.NONE : ysm.route(actor);
            this.signalled = false;
        }
        if (this.route == Route.NONE || actor == null)
            return false;
        // A signal is sent only when the state changes. For example, cultivating true with
        // signalled false sends enter once, and later calls with true send nothing.
        if (this.signalled != cultivating) {
            ysm.signal(actor, cultivating);
            this.signalled = cultivating;
        }
        // While cultivating, playExtra is called again whenever playingExtra is not true. When
        // cultivating is false, the animation is stopped.
        if (this.route == Route.EXTRA)
            if (!cultivating)
                ysm.stopCultivationExtra(actor);
            else if (!Boolean.TRUE.equals(ysm.playingExtra().invoke(actor)))
                ysm.playExtra().invoke(actor, ANIMATION);
        return cultivating;
    }

    private enum Route {
        NONE, MAIN, EXTRA
    }

    private record Bindings(AttachmentType<?> attachment, Method installation, Method findAnimation,
                            Method findController, Method states, Method animations, Method playExtra,
                            Method playingExtra, Method extraName, Method stopExtra, Method enqueue,
                            Object enter, Object exit) {
        private static final String YSM = "com.elfmcys.yesstevemodel.";
        private static final String EVALUATE = "OO0OoO00ooOOo0o00O000OoO";
        private static final @Nullable Bindings INSTANCE = load();

        /**
         * Returns NONE when findAnimation gives null for this name. It returns MAIN when any state
         * of the player.main controller lists the animation, and EXTRA otherwise.
         */
        private Route route(Object actor) throws ReflectiveOperationException {
            if (this.findAnimation.invoke(actor, ANIMATION) == null)
                return Route.NONE;
            Object main = this.findController.invoke(actor, "player.main");
            if (main != null)
                for (Object state : ((Map<?, ?>) this.states.invoke(main)).values())
                    for (Object entry : (List<?>) this.animations.invoke(state))
                        if (ANIMATION.equals(((Pair<?, ?>) entry).getLeft()))
                            return Route.MAIN;
            return Route.EXTRA;
        }

        /**
         * Queues one of the two compiled expressions, which set mxt_cultivating to 1 or 0, with
         * both flags true and a consumer that ignores its string.
         */
        private void signal(Object actor, boolean active) throws ReflectiveOperationException {
            this.enqueue.invoke(actor, active ? this.enter : this.exit, true, true, (Consumer<String>) s -> {
            });
        }

        /**
         * Calls stopExtra only when playingExtra is true and extraName equals this animation, so
         * any other name is left alone.
         */
        private void stopCultivationExtra(Object actor) throws ReflectiveOperationException {
            if (Boolean.TRUE.equals(this.playingExtra.invoke(actor)) && ANIMATION.equals(this.extraName.invoke(actor)))
                this.stopExtra.invoke(actor);
        }

        /**
         * Returns null when the mod is not loaded, when isAvailable does not return true, or when
         * any expected class, method or field is missing. Classes are loaded without
         * initialisation, and the two expressions are compiled once here.
         */
        private static @Nullable Bindings load() {
            if (!ModList.get().isLoaded("yes_steve_model"))
                return null;
            try {
                var loader = YsmCultivationPlayback.class.getClassLoader();
                var mod = Class.forName("com.elfmcys.yesstevemodel.YesSteveModel", false, loader);
                if (!Boolean.TRUE.equals(mod.getMethod("isAvailable").invoke(null)))
                    return null;
                var actor = Class.forName("com.elfmcys.yesstevemodel.O0OoOoO0oo0O00O0ooo0o0OO", false, loader);
                var parser = Class.forName("com.elfmcys.yesstevemodel.oO0O00o0o0OO00ooO0000oO0", false, loader);
                var state = Class.forName("com.elfmcys.yesstevemodel.O0ooOo00OooOo000o000OoO0", false, loader);
                var compile = parser.getMethod(EVALUATE, String.class);
                var controller = actor.getMethod("a_", String.class);
                return new Bindings((AttachmentType<?>) actor.getField(EVALUATE).get(null), actor.getMethod("OOOOo000OOoo00O0o00oOOoO"), actor.getMethod("Oo0o00OoooOoo00o00O00O0o", String.class), controller, controller.getReturnType().getMethod("O0oo00O0OoooOOOO00ooO000"), state.getMethod("Oo0o00OoooOoo00o00O00O0o"), actor.getMethod("O0OoOoO0oo0O00O0ooo0o0OO", String.class), actor.getMethod("ooooo0000O000o0o0OO0Oo0o"), actor.getMethod("Ooooo00oo0OooooO00o000O0"), actor.getMethod("ooOo0O0OO0OoO00o0OooOOOo"), actor.getMethod(EVALUATE, compile.getReturnType(), boolean.class, boolean.class, Consumer.class), compile.invoke(null, "v.mxt_cultivating = 1;"), compile.invoke(null, "v.mxt_cultivating = 0;"));
            } catch (ReflectiveOperationException | LinkageError failure) {
                MiXianTu.LOGGER.error("The installed YSM does not expose the expected animation entry points", failure);
                return null;
            }
        }
    }
}
