// Stand-in for Minecraft's Mob: a living entity driven by the game, with a move control.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected MoveControl moveControl = new MoveControl(this);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public MoveControl getMoveControl() {
        return this.moveControl;
    }
}
