// Stand-in for Minecraft's ModelBaker: what a model bake can look up, models by id and materials as sprites.
package net.minecraft.client.resources.model;

import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;

public interface ModelBaker {
    ResolvedModel getModel(Identifier id);

    Materials materials();

    interface Materials {
        /** A material that is not stitched bakes to the missing-texture sprite. */
        Material.Baked get(Material material, ResolvedModel owner);
    }
}
