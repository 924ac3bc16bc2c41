// Stand-in for Minecraft's MoveControl: how a mob steers toward where it wants to go.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {

    /**
     * The mob is ignored and nothing steers, whereas the game's control keeps the mob and moves it
     * each tick.
     */
    public MoveControl(Mob mob) {
    }
}
