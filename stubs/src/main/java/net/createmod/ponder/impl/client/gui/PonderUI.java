// Stand-in for Ponder's PonderUI: the screen that plays the scenes of one component.
package net.createmod.ponder.impl.client.gui;

import com.mojang.blaze3d.platform.Window;

import java.util.List;
import java.util.Optional;

import net.createmod.ponder.api.client.PonderIndex;
import net.createmod.ponder.api.client.scene.PonderScene;
import net.createmod.ponder.api.client.scene.SceneBuilder;
import net.createmod.ponder.api.client.scene.SceneBuildingUtil;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class PonderUI extends Screen {
    private final List<PonderScene> scenes;
    private final ItemStack subject;

    private PonderUI(List<PonderScene> scenes, ItemStack subject) {
        super(subject.getHoverName());
        this.scenes = scenes;
        this.subject = subject;
    }

    /** Builds the scenes registered for the component, whose item is the subject. */
    public static PonderUI of(Identifier component) {
        List<PonderScene> scenes = PonderIndex.getStoryBoards(component).stream().map(board -> {
            PonderScene scene = new PonderScene();
            board.program(new SceneBuilder(scene), new SceneBuildingUtil());
            return scene;
        }).toList();
        return new PonderUI(scenes, new ItemStack(BuiltInRegistries.ITEM.getOptional(component).orElseThrow(), 1));
    }

    public ItemStack getSubject() {
        return this.subject;
    }

    public PonderScene getActiveScene() {
        // This is always the first scene, since this stub keeps no scene index, whereas Ponder's
        // PonderUI shows the scene the player has paged to.
        return this.scenes.getFirst();
    }

    // There is no 3D view to pick a block from, so nothing is identified.
    public void updateIdentifiedItem(PonderScene scene) {
    }

    @Override
    protected void init() {
        Window window = this.minecraft.getWindow();
        int guiScale = Math.max(1, window.getScreenWidth() / Math.max(1, window.getGuiScaledWidth()));
        for (PonderScene scene : this.scenes) scene.getTransform().updateScreenParams(this.width, this.height, 0, guiScale);
    }

    /** The subject's icon sits at the top left; pointing at it shows the item's tooltip, which Ponder lays out in a moved pose, at (0, 0). */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (mouseX >= 8 && mouseY >= 8 && mouseX < 24 && mouseY < 24)
            graphics.setTooltipForNextFrame(this.font, List.of(this.subject.getHoverName()), Optional.empty(), 0, 0);
    }

    @Override
    public void tick() {
        for (PonderScene scene : this.scenes) scene.tick();
    }
}
