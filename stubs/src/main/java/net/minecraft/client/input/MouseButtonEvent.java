// Stand-in for Minecraft's MouseButtonEvent: a mouse button press or release at a GUI position.
package net.minecraft.client.input;

/** {@code modifiers} holds GLFW's modifier bits (1 = shift). */
public record MouseButtonEvent(double x, double y, int button, int modifiers) {
}
