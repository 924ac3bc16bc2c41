// Stand-in for Ponder's PonderScene: a scene's level, elements and screen transform, played one instruction a tick.
package net.createmod.ponder.api.client.scene;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.function.Consumer;

import net.createmod.ponder.api.element.PonderElement;
import net.createmod.ponder.api.level.PonderLevel;
import net.minecraft.core.BlockPos;

public class PonderScene {
    private final PonderLevel world = new PonderLevel();
    private final SceneTransform transform = new SceneTransform();
    private final List<PonderElement> elements = new ArrayList<>();
    final Queue<Consumer<PonderScene>> instructions = new ArrayDeque<>();
    final Set<BlockPos> shown = new HashSet<>();

    public PonderLevel getWorld() {
        return this.world;
    }

    public SceneTransform getTransform() {
        return this.transform;
    }

    public void addElement(PonderElement element) {
        this.elements.add(element);
    }

    public void tick() {
        Consumer<PonderScene> next = this.instructions.poll();
        if (next != null) next.accept(this);
    }

    /** How the scene maps to the screen; sizes are in window pixels, the GUI size times the GUI scale. */
    public static class SceneTransform {
        private int width;
        private int height;
        private int guiScale = 1;

        public int width() {
            return this.width;
        }

        public int height() {
            return this.height;
        }

        public int guiScale() {
            return this.guiScale;
        }

        public void updateScreenParams(int width, int height, double offsetZ, int guiScale) {
            this.width = width * guiScale;
            this.height = height * guiScale;
            this.guiScale = guiScale;
        }
    }
}
