// Stand-in for Minecraft's Gui: the in-game overlay, here its chat and the HUD layers mods add (the game's own draw nothing).
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private final ChatComponent chat;

    public Gui(ChatComponent chat) {
        this.chat = chat;
    }

    public ChatComponent getChat() {
        return this.chat;
    }

    /** The HUD of one frame, drawn under any open screen. */
    public void extractRenderState(GuiGraphicsExtractor graphics) {
        // Only Post is sent; the game also sends RenderGuiEvent.Pre before its layers.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
    }
}
