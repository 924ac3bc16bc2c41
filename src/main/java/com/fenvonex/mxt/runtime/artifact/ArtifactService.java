/*
 * Answers artifact questions for a stack. It finds the stack's definition among the datapack
 * artifacts, and the other methods build on that definition. Ownership reads the OWNER component,
 * and energy lives in the ARTIFACT_ENERGY component. Charging needs a definition, because the
 * definition's max_energy caps the stored energy.
 */
package com.fenvonex.mxt.runtime.artifact;

import com.fenvonex.mxt.data.ability.type.StorageAbilityType;
import com.fenvonex.mxt.data.artifact.Artifact;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.registry.RegistryPrecedence;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

/** What a stack is as an artifact: its definition and abilities, its owner and its energy. */
public final class ArtifactService {
    /** Six rows, the most a chest menu shows. */
    private static final int MAX_SLOTS = 54;

    private ArtifactService() {
    }

    /** The highest-priority definition matching the stack, ties broken by id. */
    public static Optional<Holder<Artifact>> definition(RegistryAccess registries, ItemStack stack) {
        if (stack.isEmpty()) return Optional.empty();
        // Filters every registered artifact by its match on the stack, and takes the minimum under
        // the registry precedence order built from each artifact's priority.
        return MxtDatapackRegistries.holders(registries, MxtResourceKeys.ARTIFACT)
                .filter(artifact -> artifact.value().matches(stack))
                .min(RegistryPrecedence.order(Artifact::priority))
                .map(artifact -> artifact);
    }

    public static List<Holder<Ability>> abilities(RegistryAccess registries, ItemStack stack) {
        // An empty list when no definition matches, including for an empty stack.
        return definition(registries, stack).map(artifact -> artifact.value().abilities()).orElse(List.of());
    }

    /** A storage ability's slots formula, rounded down and kept within a chest menu; 0 for anything else. */
    public static int storageSlots(ItemStack carrier, Holder<Ability> ability, FormulaContext formula) {
        if (carrier.isEmpty() || !(ability.value().type() instanceof StorageAbilityType type)) return 0;
        double slots = type.slots().evaluate(formula);
        // For example, 10.7 gives 10 and 80 gives 54; a negative value, infinity or NaN gives 0.
        return Double.isFinite(slots) ? (int) Math.clamp(Math.floor(slots), 0, MAX_SLOTS) : 0;
    }

    public static boolean isOwner(ItemStack stack, UUID player) {
        // False for an unbound stack, since the UUID is compared against a missing component.
        return player.equals(stack.get(MxtDataComponents.OWNER));
    }

    /** An artifact bound to nobody serves anyone; a bound one only its owner. */
    public static boolean mayUse(ItemStack stack, UUID player) {
        return stack.get(MxtDataComponents.OWNER) == null || isOwner(stack, player);
    }

    public static double energy(ItemStack stack) {
        // A stack that never held energy reads as 0.
        return stack.getOrDefault(MxtDataComponents.ARTIFACT_ENERGY, 0.0);
    }

    /** Adds energy (drains it when negative) within 0 and the definition's max_energy; a stack no artifact matches keeps none. */
    public static void charge(RegistryAccess registries, ItemStack stack, double amount) {
        Artifact artifact = definition(registries, stack).map(Holder::value).orElse(null);
        if (artifact == null || !Double.isFinite(amount)) return;
        // For example, with 90 stored and a max of 100, charging 25 stores 100, and charging -200
        // stores 0.
        stack.set(MxtDataComponents.ARTIFACT_ENERGY, Math.clamp(energy(stack) + amount, 0.0, artifact.maxEnergy()));
    }
}
