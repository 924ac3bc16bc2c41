/*
 * Draws a spirit stone bag tooltip using the vanilla bundle tooltip layout, then replaces its
 * bottom strip with its own fill bar and count/capacity label. register adds the factory for
 * BagTooltip data on the client. The stone count is computed once, when the tooltip is
 * constructed.
 */
package com.fenvonex.mxt.screen;

import com.fenvonex.mxt.item.SpiritStoneBagItem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientBundleTooltip;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;

import org.jspecify.annotations.NonNull;

@EventBusSubscriber(value = Dist.CLIENT)
public final class SpiritStoneBagTooltip extends ClientBundleTooltip {
    private static final Identifier BAR_BORDER = Identifier.withDefaultNamespace("container/bundle/bundle_progressbar_border");
    private static final Identifier BAR_FILL = Identifier.withDefaultNamespace("container/bundle/bundle_progressbar_fill");
    private static final Identifier BAR_FULL = Identifier.withDefaultNamespace("container/bundle/bundle_progressbar_full");
    private static final int BAR_HEIGHT = 13;
    private static final int BOTTOM_MARGIN = 4;
    /**
     * Total stones in the bag, taken from the tooltip contents at construction.
     */
    private final long count;

    private SpiritStoneBagTooltip(SpiritStoneBagItem.BagTooltip tooltip) {
        super(tooltip.contents());
        this.count = SpiritStoneBagItem.stoneCount(tooltip.contents());
    }

    @SubscribeEvent
    public static void register(RegisterClientTooltipComponentFactoriesEvent event) {
        event.register(SpiritStoneBagItem.BagTooltip.class, SpiritStoneBagTooltip::new);
    }

    @Override
    public void extractImage(@NonNull Font font, int mouseX, int mouseY, int guiWidth, int guiHeight, GuiGraphicsExtractor g) {
        // barY sits 17 pixels (BAR_HEIGHT plus BOTTOM_MARGIN) above the tooltip's bottom. The
        // scissor hides whatever the parent draws at or below it, and finally always restores
        // drawing even if the parent throws.
        int barY = mouseY + this.getHeight(font) - BAR_HEIGHT - BOTTOM_MARGIN;
        g.enableScissor(0, 0, g.guiWidth(), barY);
        try {
            super.extractImage(font, mouseX, mouseY, guiWidth, guiHeight, g);
        } finally {
            g.disableScissor();
        }
        int barWidth = this.getWidth(font);
        // For example, with mouseX 10, guiWidth 100 and barWidth 96, x is 12.
        int x = mouseX + (guiWidth - barWidth) / 2;
        int capacity = SpiritStoneBagItem.CAPACITY;
        // Scales the inner width (barWidth minus 2) by count over capacity, capping count at
        // capacity and truncating. With barWidth 96, half of capacity fills 47 pixels.
        int fill = (int) (Math.min(this.count, capacity) * (barWidth - 2) / capacity);
        Identifier fillSprite = this.count >= capacity ? BAR_FULL : BAR_FILL;
        // The fill is drawn first so the border overlays it, and a zero-width fill is skipped.
        if (fill > 0) g.blitSprite(RenderPipelines.GUI_TEXTURED, fillSprite, x + 1, barY, fill, BAR_HEIGHT);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, BAR_BORDER, x, barY, barWidth, BAR_HEIGHT);
        // The label is centred on the bar, 3 pixels below its top, and shows count and capacity.
        g.centeredText(font, Component.translatable("item.mxt.spirit_stone_bag.capacity", this.count, capacity), x + barWidth / 2, barY + 3, 0xFFFFFFFF);
    }

}
