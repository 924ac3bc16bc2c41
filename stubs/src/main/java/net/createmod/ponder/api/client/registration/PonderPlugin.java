// Stand-in for Ponder's PonderPlugin: a mod's contribution of ponder scenes.
package net.createmod.ponder.api.client.registration;

import net.minecraft.resources.Identifier;

public interface PonderPlugin {
    String getModId();

    default void registerScenes(PonderSceneRegistrationHelper<Identifier> helper) {
    }
}
