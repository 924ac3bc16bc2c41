// Stand-in for Minecraft's client Options: the mouse settings, at the game's defaults.
package net.minecraft.client;

public class Options {
    /**
     * Fixed at these defaults and never loaded from the options file, unlike the game.
     */
    private final OptionInstance<Double> sensitivity = new OptionInstance<>(0.5);
    private final OptionInstance<Boolean> invertMouseX = new OptionInstance<>(false);
    private final OptionInstance<Boolean> invertMouseY = new OptionInstance<>(false);

    public OptionInstance<Double> sensitivity() {
        return this.sensitivity;
    }

    public OptionInstance<Boolean> invertMouseX() {
        return this.invertMouseX;
    }

    public OptionInstance<Boolean> invertMouseY() {
        return this.invertMouseY;
    }
}
