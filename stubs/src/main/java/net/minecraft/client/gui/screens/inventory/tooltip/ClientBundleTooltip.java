// Stand-in for Minecraft's ClientBundleTooltip: a bundle's items in a grid of up to 3 rows of 4 slots.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.BundleContents;

public class ClientBundleTooltip implements ClientTooltipComponent {
    private static final Identifier SLOT = Identifier.withDefaultNamespace("container/bundle/slot_background");
    private final BundleContents contents;

    public ClientBundleTooltip(BundleContents contents) {
        this.contents = contents;
    }

    private int slots() {
        return Math.min(12, this.contents.items().size());
    }

    public int getHeight(Font font) {
        // The slot rows, then room for the fullness bar below them.
        return Math.max(1, (slots() + 3) / 4) * 24 + 21;
    }

    public int getWidth(Font font) {
        return 96;
    }

    @Override
    public void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor graphics) {
        // Only slot backgrounds are recorded, with no items or fullness bar, unlike the game.
        for (int slot = 0; slot < slots(); slot++)
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT, x + slot % 4 * 24, y + slot / 4 * 24, 24, 24);
    }
}
