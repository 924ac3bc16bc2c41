// Stand-in for the framework's resource bar HUD: each frame, the player's bars of every resource (values from their contexts)
// and the contributors' bars, drawn at their anchors in order, each as a strip of its texture under its label.
package com.fenvonex.saturn.screen.resourcebar;

import com.fenvonex.saturn.data.SpriteIcon;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.resource.ResourceBar;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.data.resourcebar.builtin.renderdata.OriginsRenderData;
import com.fenvonex.saturn.registry.SaturnResourceKeys;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public final class ResourceBarHud {
    private static final int WIDTH = 71, HEIGHT = 5, ROW = 14;

    private ResourceBarHud() {
    }

    public static void extract(GuiGraphicsExtractor graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        LivingEntity player = minecraft.player;
        if (player == null) return;
        int width = graphics.guiWidth(), height = minecraft.getWindow().getGuiScaledHeight();
        for (ResourceBar.Anchor anchor : ResourceBar.Anchor.values()) {
            List<ResourceBarRenderState> bars = new ArrayList<>();
            player.registryAccess().lookupOrThrow(SaturnResourceKeys.RESOURCE).listElements().forEach(resource -> collect(player, resource, anchor, bars));
            for (ResourceBarContributor contributor : ResourceBarContributor.REGISTERED) contributor.collect(player, ResourceBarContext.Layout.SELF_HUD, anchor, bars);
            bars.sort(Comparator.comparingInt(ResourceBarRenderState::order));
            for (int row = 0; row < bars.size(); row++) {
                int x = switch (anchor) {
                    case HOTBAR -> (width - WIDTH) / 2;
                    case TOP_LEFT -> 4;
                    case TOP_RIGHT -> width - 4 - WIDTH;
                };
                // Hotbar bars stack upwards from above the hotbar, the others downwards from the top.
                int y = anchor == ResourceBar.Anchor.HOTBAR ? height - 40 - row * ROW : 13 + row * ROW;
                draw(graphics, minecraft, bars.get(row), x, y);
            }
        }
    }

    /** The resource's bars at the anchor whose context has values for the entity; a bar's own maximum overrides the context's. */
    private static void collect(LivingEntity entity, Holder.Reference<Resource> resource, ResourceBar.Anchor anchor, List<ResourceBarRenderState> output) {
        List<ResourceBar> bars = resource.value().bars();
        for (int index = 0; index < bars.size(); index++) {
            ResourceBar bar = bars.get(index);
            if (bar.anchor() != anchor) continue;
            int barIndex = index;
            bar.context().extract(entity, resource).ifPresent(values -> output.add(new ResourceBarRenderState(bar.context(), anchor, bar.order(),
                    resource.key().identifier(), barIndex, values.current(), values.minimum(), bar.maximum().orElse(values.maximum()),
                    new OriginsRenderData(SpriteIcon.of(OriginsRenderData.DEFAULT_TEXTURE, false), barIndex, OptionalInt.empty(), false),
                    0, 0, Optional.of(bar.context().name(resource)), bar.valueDisplay())));
        }
    }

    /** The strip's rows are 10 pixels a bar: the empty bar, then its fill, which grows from the right when inverted. */
    private static void draw(GuiGraphicsExtractor graphics, Minecraft minecraft, ResourceBarRenderState bar, int x, int y) {
        x += bar.offsetX();
        y += bar.offsetY();
        OriginsRenderData look = bar.renderData();
        double span = bar.maximum() - bar.minimum();
        int fill = span <= 0 ? 0 : (int) (Math.clamp((bar.current() - bar.minimum()) / span, 0, 1) * WIDTH);
        int v = look.barIndex() * 10;
        graphics.blit(RenderPipelines.GUI_TEXTURED, look.sprite().texture(), x, y, 0, v, WIDTH, HEIGHT, 256, 256);
        int from = look.inverted() ? WIDTH - fill : 0;
        if (fill > 0) graphics.blit(RenderPipelines.GUI_TEXTURED, look.sprite().texture(), x + from, y, from, v + HEIGHT, fill, HEIGHT, 256, 256);
        int labelX = x + WIDTH / 2, labelY = y - 9;
        bar.label().ifPresent(label -> graphics.centeredText(minecraft.font, label, labelX, labelY, 0xFFFFFFFF));
    }
}
