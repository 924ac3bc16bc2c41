// Stand-in for Minecraft's FlyingMoveControl: the move control of mobs that fly.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class FlyingMoveControl extends MoveControl {
    public FlyingMoveControl(Mob mob) {
        super(mob);
    }
}
