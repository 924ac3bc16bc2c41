// Stand-in for NeoForge's ScreenEvent: a screen was set up, is about to render or has rendered, or is closing.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return this.screen;
    }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        public static final class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }

    public abstract static class Render extends ScreenEvent {
        protected Render(Screen screen) {
            super(screen);
        }

        /**
         * Not cancellable, unlike NeoForge's Render.Pre, which can skip the screen's drawing; it
         * has no graphics or mouse position either.
         */
        public static final class Pre extends Render {
            public Pre(Screen screen) {
                super(screen);
            }
        }

        public static final class Post extends Render {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }

    public static final class Closing extends ScreenEvent {
        public Closing(Screen screen) {
            super(screen);
        }
    }
}
