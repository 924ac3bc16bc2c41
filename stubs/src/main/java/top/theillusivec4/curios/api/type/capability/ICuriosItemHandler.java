// Stand-in for Curios' ICuriosItemHandler: an entity's curio slots.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    /** The worn stacks the filter accepts. */
    List<SlotResult> findCurios(Predicate<ItemStack> filter);

    /** Puts the stack in the index-th slot of that slot type, as Curios' screen does. */
    void setEquippedCurio(String identifier, int index, ItemStack stack);
}
