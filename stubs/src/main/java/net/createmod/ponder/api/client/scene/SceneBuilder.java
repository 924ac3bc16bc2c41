// Stand-in for Ponder's SceneBuilder: a scene program's instructions, queued on the scene.
package net.createmod.ponder.api.client.scene;

import java.util.function.Consumer;

import net.minecraft.core.Direction;

public class SceneBuilder {
    private final PonderScene scene;
    private final WorldInstructions world = new WorldInstructions();
    private int basePlateSize;
    private float scale = 1;
    private float offsetY;
    private boolean shadow = true;
    private boolean nextUp = true;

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
        this.scene.title = title;
    }

    public void configureBasePlate(int xOffset, int zOffset, int size) {
        this.basePlateSize = size;
    }

    public void scaleSceneView(float scale) {
        this.scale = scale;
    }

    public void setSceneOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void removeShadow() {
        this.shadow = false;
    }

    public void setNextUpEnabled(boolean enabled) {
        this.nextUp = enabled;
    }

    public void showBasePlate() {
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
        addInstruction(scene -> scene.finished = true);
    }

    public class WorldInstructions {
        public void showSection(Selection selection, Direction fadeInDirection) {
            addInstruction(scene -> scene.shown.addAll(selection.positions));
        }
    }
}
