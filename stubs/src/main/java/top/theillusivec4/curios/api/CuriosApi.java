// Stand-in for Curios' CuriosApi: each entity's curio inventory, kept while the entity is.
package top.theillusivec4.curios.api;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());

    private CuriosApi() {
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Never empty, unlike Curios, which gives empty for entities without a curios inventory.
        return Optional.of(INVENTORIES.computeIfAbsent(entity, key -> new Inventory()));
    }

    /** The worn stacks by slot type and index. */
    private static final class Inventory implements ICuriosItemHandler {
        private final Map<String, ItemStack> slots = new TreeMap<>();

        @Override
        public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
            return this.slots.values().stream().filter(filter).map(SlotResult::new).toList();
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            // Takes any slot; Curios fills only slots the entity already has.
            this.slots.put(identifier + "/" + index, stack);
        }
    }
}
