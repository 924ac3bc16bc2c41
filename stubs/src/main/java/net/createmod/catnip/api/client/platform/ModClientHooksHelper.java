// Stand-in for Catnip's ModClientHooksHelper: client registrations on the mod loader's behalf.
package net.createmod.catnip.api.client.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;

import org.jspecify.annotations.Nullable;

public final class ModClientHooksHelper {
    public static final ModClientHooksHelper INSTANCE = new ModClientHooksHelper();
    private final Map<Class<?>, Function<MultiBufferSource.BufferSource, ?>> pictureInPictureRenderers = new HashMap<>();

    private ModClientHooksHelper() {
    }

    /** Binds a GUI render state class to the factory of the renderer that draws it. */
    public <T> void registerPictureInPictureRenderer(Class<T> state, Function<MultiBufferSource.BufferSource, ?> factory) {
        this.pictureInPictureRenderers.put(state, factory);
    }

    /** The factory registered for the render state class, as the GUI renderer looks it up when it draws one. */
    public @Nullable Function<MultiBufferSource.BufferSource, ?> pictureInPictureRenderer(Class<?> state) {
        return this.pictureInPictureRenderers.get(state);
    }
}
