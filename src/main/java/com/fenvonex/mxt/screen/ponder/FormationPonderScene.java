/*
 * Ponder storyboard for one prepared formation preview. `program` places the display blocks into
 * the scene world and backs the world up, then sizes the base plate and the view. A text window
 * names the structure. The real blocks are then revealed layer by layer from the lowest Y upward,
 * with a keyframe and a 20-tick pause per layer, and the scene ends after a further 40 ticks.
 */
package com.fenvonex.mxt.screen.ponder;

import com.fenvonex.mxt.runtime.formation.FormationPreview;

import java.util.TreeMap;

import net.createmod.ponder.api.client.scene.SceneBuilder;
import net.createmod.ponder.api.client.scene.SceneBuildingUtil;
import net.createmod.ponder.api.client.scene.Selection;
import net.createmod.ponder.impl.client.element.TextWindowElement;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

public record FormationPonderScene(Component title, FormationPreview preview) {
    public void program(SceneBuilder builder, SceneBuildingUtil util) {
        builder.title("formation_preview", "Formation Structure Preview");
        var world = builder.getScene().getWorld();
        if (world != null) {
            for (var block : preview.displayBlocks())
                world.setBlock(block.offset(), block.state(), 2);
            // Snapshots the world after the blocks are placed, so the backup holds the whole
            // structure.
            world.createBackup();
        }
        builder.configureBasePlate(-1, -1, preview.basePlateSize());
        // Fits the larger of plate size and height into six blocks; for example, a plate of 12
        // gives 6/12 = 0.5, and anything up to 6 keeps scale 1.
        builder.scaleSceneView(Math.min(1f, 6f / Math.max(preview.basePlateSize(), preview.height())));
        // Shifts the scene down by half its height to centre it vertically.
        builder.setSceneOffsetY(-preview.height() / 2f);
        builder.removeShadow();
        builder.setNextUpEnabled(false);
        builder.showBasePlate();
        // A `TreeMap` keyed by Y iterates in ascending order, so layers appear bottom first;
        // `merge` joins the selections of blocks that share a Y.
        TreeMap<Integer, Selection> layers = new TreeMap<>();
        for (var block : preview.blocks())
            layers.merge(block.offset().getY(), util.select().position(block.offset()), Selection::add);
        var description = new TextWindowElement();
        description.builder(builder.getScene()).independent(65)
                .text("Structure: %s", title.getString());
        builder.addInstruction(scene -> {
            description.setFade(1f);
            description.setFade(1f);
            scene.addElement(description);
        });
        builder.idle(5);
        for (var layer : layers.values()) {
            builder.addKeyframe();
            builder.world().showSection(layer, Direction.DOWN);
            builder.idle(20);
        }
        builder.idle(40);
        builder.markAsFinished();
    }
}
