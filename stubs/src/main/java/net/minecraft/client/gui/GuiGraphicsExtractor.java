// Stand-in for Minecraft's GuiGraphicsExtractor: GUI draw calls, recorded in order instead of drawn (there is no GPU).
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    private final int width;
    private final List<Draw> draws = new ArrayList<>();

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

    public void centeredText(Font font, Component text, int x, int y, int color) {
        record("centeredText", text.getString(), x - font.width(text.getString()) / 2, y, color);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        record("tooltip", lines.stream().map(Component::getString).toList(), x, y);
    }
}
