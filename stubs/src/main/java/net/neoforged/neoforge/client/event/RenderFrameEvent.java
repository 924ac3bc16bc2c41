// Stand-in for NeoForge's RenderFrameEvent: fired after each rendered frame.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class RenderFrameEvent extends Event {
    public static final class Post extends RenderFrameEvent {
    }
}
