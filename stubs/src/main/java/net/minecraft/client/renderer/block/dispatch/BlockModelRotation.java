// Stand-in for Minecraft's BlockModelRotation: model rotations in steps of 90 degrees; only the identity is used.
package net.minecraft.client.renderer.block.dispatch;

import net.minecraft.client.resources.model.ModelState;

public enum BlockModelRotation implements ModelState {
    IDENTITY
}
