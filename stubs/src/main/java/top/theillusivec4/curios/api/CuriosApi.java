// Stand-in for Curios' CuriosApi: an entity's curio inventory.
package top.theillusivec4.curios.api;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private CuriosApi() {
    }

    /** The host registers no curio slots, so every entity's inventory has nothing worn. */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return Optional.of(filter -> List.of());
    }
}
