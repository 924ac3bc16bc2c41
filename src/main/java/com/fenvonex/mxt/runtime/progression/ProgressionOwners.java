/*
 * Builds a fresh list of an entity's progression owners on every call. Learned techniques come
 * first, each paired with the technique attachment's one shared level holder, and whatever
 * listeners add through the posted event follows. Each Owner reads its current level from its
 * holder and asks its owner for a damage factor at that level.
 */
package com.fenvonex.mxt.runtime.progression;

import com.fenvonex.mxt.data.progression.Progression;
import com.fenvonex.mxt.data.progression.ProgressionHolder;
import com.fenvonex.mxt.data.progression.ProgressionOwner;
import com.fenvonex.mxt.event.CollectProgressionOwnersEvent;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;

/** The progression owners an entity holds: its learned techniques, then what listeners of CollectProgressionOwnersEvent add. */
public final class ProgressionOwners {
    private ProgressionOwners() {
    }

    /** One held owner, with the holder that keeps its level. */
    public record Owner<T extends ProgressionOwner>(Holder<T> owner, ProgressionHolder<T> levels) {
        public Optional<Holder<Progression>> level() {
            return this.levels.current(this.owner);
        }

        public double damageMultiplier(Holder<Ability> ability, FormulaContext context) {
            // An owner with no current level gives a neutral 1.0, so it leaves a product of
            // factors unchanged.
            return level().map(level -> this.owner.value().damageMultiplier(level, ability, context)).orElse(1.0);
        }
    }

    public static List<Owner<?>> of(Entity entity) {
        List<Owner<?>> owners = new ArrayList<>();
        // getExistingData leaves an entity without the attachment untouched and adds no techniques
        // for it.
        entity.getExistingData(MxtAttachments.TECHNIQUE).ifPresent(techniques ->
                techniques.learnedTechniques().forEach(technique -> owners.add(new Owner<>(technique, techniques.levels()))));
        // The event is posted after the techniques are added, so owners added by listeners always
        // come last in the list.
        owners.addAll(NeoForge.EVENT_BUS.post(new CollectProgressionOwnersEvent(entity)).getOwners());
        return owners;
    }
}
