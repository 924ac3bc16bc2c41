// Stand-in for Minecraft's ChatComponent: chat lines, printed to the client's output as the game logs them.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final Consumer<String> output;

    public ChatComponent(Consumer<String> output) {
        this.output = output;
    }

    public void addClientSystemMessage(Component message) {
        // Kept nowhere, unlike the game, which also holds it in the chat history.
        this.output.accept(message.getString());
    }
}
