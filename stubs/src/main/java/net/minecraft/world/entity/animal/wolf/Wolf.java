// Stand-in for Minecraft's Wolf: a plain vanilla mob.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Wolf extends Mob {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    public float getMaxHealth() {
        // Fixed here, while the game's wolf reads its max-health attribute, which taming raises.
        return 8.0F;
    }
}
