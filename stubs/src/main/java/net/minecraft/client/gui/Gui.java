// Stand-in for Minecraft's Gui: the in-game overlay, here only its chat.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    private final ChatComponent chat;

    public Gui(ChatComponent chat) {
        this.chat = chat;
    }

    public ChatComponent getChat() {
        return this.chat;
    }
}
