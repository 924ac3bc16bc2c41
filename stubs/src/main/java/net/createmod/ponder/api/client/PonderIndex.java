// Stand-in for Ponder's PonderIndex: the plugins and the story boards they register for each component.
package net.createmod.ponder.api.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.client.registration.PonderPlugin;
import net.createmod.ponder.api.client.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.client.scene.PonderStoryBoard;
import net.minecraft.resources.Identifier;

/**
 * reload refills the story boards from each plugin in add order; before any reload, lookups give
 * empty lists.
 */
public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final Map<Identifier, List<PonderStoryBoard>> STORY_BOARDS = new HashMap<>();

    private PonderIndex() {
    }

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    /** Asks every plugin for its scenes again. */
    public static void reload() {
        STORY_BOARDS.clear();
        PonderSceneRegistrationHelper<Identifier> helper = new PonderSceneRegistrationHelper<>(STORY_BOARDS);
        for (PonderPlugin plugin : PLUGINS) plugin.registerScenes(helper);
    }

    public static List<PonderStoryBoard> getStoryBoards(Identifier component) {
        return STORY_BOARDS.getOrDefault(component, List.of());
    }
}
