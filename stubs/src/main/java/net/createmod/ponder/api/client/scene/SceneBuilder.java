// Stand-in for Ponder's SceneBuilder: a scene program's instructions, queued on the scene.
package net.createmod.ponder.api.client.scene;

import java.util.function.Consumer;

import net.minecraft.core.Direction;

public class SceneBuilder {
    private final PonderScene scene;
    private final WorldInstructions world = new WorldInstructions();

    public SceneBuilder(PonderScene scene) {
        this.scene = scene;
    }

    public PonderScene getScene() {
        return this.scene;
    }

    public WorldInstructions world() {
        return this.world;
    }

    public void title(String id, String title) {
    }

    public void configureBasePlate(int xOffset, int zOffset, int size) {
    }

    public void scaleSceneView(float scale) {
    }

    public void setSceneOffsetY(float offsetY) {
    }

    public void removeShadow() {
    }

    public void setNextUpEnabled(boolean enabled) {
    }

    public void showBasePlate() {
        // The queued instruction is empty, so no base-plate positions join the shown set, unlike
        // Ponder, where this fades the base plate in.
        addInstruction(scene -> {
        });
    }

    public void addInstruction(Consumer<PonderScene> instruction) {
        this.scene.instructions.add(instruction);
    }

    /** Waits the given ticks: one empty instruction a tick. */
    public void idle(int ticks) {
        for (int tick = 0; tick < ticks; tick++) addInstruction(scene -> {
        });
    }

    public void addKeyframe() {
    }

    public void markAsFinished() {
    }

    public class WorldInstructions {
        public void showSection(Selection selection, Direction fadeInDirection) {
            addInstruction(scene -> scene.shown.addAll(selection.positions));
        }
    }
}
