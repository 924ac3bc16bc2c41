// Stand-in for Minecraft's GuiGraphicsExtractor: GUI draw calls, recorded in order instead of drawn (there is no GPU).
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jspecify.annotations.Nullable;

public class GuiGraphicsExtractor {
    private final int width;
    private final List<Draw> draws = new ArrayList<>();
    private @Nullable Tooltip tooltip;

    public GuiGraphicsExtractor(int width) {
        this.width = width;
    }

    /** One recorded call: the method's name and its arguments. */
    public record Draw(String method, List<Object> args) {
    }

    public List<Draw> draws() {
        return this.draws;
    }

    private void record(String method, Object... args) {
        this.draws.add(new Draw(method, List.of(args)));
    }

    public int guiWidth() {
        return this.width;
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        record("enableScissor", x0, y0, x1, y1);
    }

    public void disableScissor() {
        record("disableScissor");
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
        record("fillGradient", x0, y0, x1, y1, colorFrom, colorTo);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        record("blitSprite", pipeline, sprite, x, y, width, height);
    }

    /** A region of a whole texture (not an atlas sprite), u and v in its pixels. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        // The textureWidth and textureHeight arguments are ignored and not recorded.
        record("blit", pipeline, texture, x, y, u, v, width, height);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        record("centeredText", text.getString(), x - font.width(text.getString()) / 2, y, color);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        setTooltipForNextFrame(font, lines, Optional.empty(), x, y);
    }

    /** The tooltip is drawn last, over the whole frame; a later one replaces it. */
    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
        this.tooltip = new Tooltip(font, lines, image, x, y);
    }

    /** At the end of a frame, as the game: the tooltip goes where RenderTooltipEvent.Pre leaves it, its lines, then its image below them. */
    public void extractDeferredTooltip() {
        Tooltip tooltip = this.tooltip;
        if (tooltip == null) return;
        this.tooltip = null;
        RenderTooltipEvent.Pre event = NeoForge.EVENT_BUS.post(new RenderTooltipEvent.Pre(tooltip.x, tooltip.y, DefaultTooltipPositioner.INSTANCE));
        List<String> lines = tooltip.lines.stream().map(Component::getString).toList();
        // Recorded at the event's position as it is, with no positioner keeping it inside the
        // screen and no background or border, unlike the game.
        record("tooltip", lines, event.getX(), event.getY());
        tooltip.image.map(ClientTooltipComponent::create).ifPresent(image -> {
            int width = Math.max(image.getWidth(tooltip.font), lines.stream().mapToInt(tooltip.font::width).max().orElse(0));
            // The image sits a flat 10 pixels per line below the text, with none of the game's
            // padding.
            image.extractImage(tooltip.font, event.getX(), event.getY() + lines.size() * 10, width, image.getHeight(tooltip.font), this);
        });
    }

    private record Tooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
    }
}
