// Stand-in for Minecraft's DamageTypeTags: the damage type tags the mod names (their members come from datapacks).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_RESISTANCE = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("bypasses_resistance"));

    private DamageTypeTags() {
    }
}
