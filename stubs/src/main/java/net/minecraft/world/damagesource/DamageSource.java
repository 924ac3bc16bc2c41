// Stand-in for Minecraft's DamageSource: a strike of some damage type, maybe from an entity.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

public class DamageSource {
    private final Holder<DamageType> type;

    /**
     * Both entities are dropped here, while the game's DamageSource keeps them for its entity
     * getters.
     */
    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
    }

    public Holder<DamageType> typeHolder() {
        return this.type;
    }

    public boolean is(TagKey<DamageType> tag) {
        return this.type.is(tag);
    }

}
