// Stand-in for Ponder's PonderSceneRegistrationHelper: files story boards under the component they explain.
package net.createmod.ponder.api.client.registration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.client.scene.PonderStoryBoard;

public final class PonderSceneRegistrationHelper<T> {
    private final Map<T, List<PonderStoryBoard>> storyBoards;

    public PonderSceneRegistrationHelper(Map<T, List<PonderStoryBoard>> storyBoards) {
        this.storyBoards = storyBoards;
    }

    // Schematic files are not read here: every scene starts from an empty level.
    public void addStoryBoard(T component, String schematicPath, PonderStoryBoard storyBoard) {
        this.storyBoards.computeIfAbsent(component, key -> new ArrayList<>()).add(storyBoard);
    }
}
