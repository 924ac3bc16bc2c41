/*
 * Shows a formation's required blocks as a Ponder scene on the client. `open` turns the block list
 * into a preview, stores it in `current`, reloads the Ponder index so the plugin registers one
 * storyboard for it, and then opens the Ponder screen for that storyboard. The static fields
 * `current` and `activeScreen` are shared by `open`, the plugin and the event handlers. The render
 * and tooltip handlers act only while that screen is shown. Closing the screen or logging out
 * clears both fields and reloads the index, so the storyboard is dropped again.
 */
package com.fenvonex.mxt.screen.ponder;

import com.fenvonex.mxt.compat.ponder.PonderPickingCompatibility;
import com.fenvonex.mxt.compat.ponder.PonderTooltipCompatibility;
import com.fenvonex.mxt.data.formation.Formation;
import com.fenvonex.mxt.runtime.formation.FormationPreview;

import java.util.List;

import net.createmod.catnip.api.client.gui.ScreenOpener;
import net.createmod.ponder.api.client.PonderIndex;
import net.createmod.ponder.api.client.registration.PonderPlugin;
import net.createmod.ponder.api.client.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.impl.client.gui.PonderUI;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(Dist.CLIENT)
public final class FormationPonder {
    private static final Identifier COMPONENT = Identifier.fromNamespaceAndPath("mxt", "formation_plate");
    private static final PonderPlugin PLUGIN = new PonderPlugin() {
        @Override
        public String getModId() {
            return "mxt";
        }

        @Override
        public void registerScenes(PonderSceneRegistrationHelper<Identifier> helper) {
            // Reads the field once into a local, so the null check and the method reference see
            // the same scene; with no current scene the plugin registers nothing.
            var content = current;
            if (content != null)
                helper.addStoryBoard(COMPONENT, "formation_preview", content::program);
        }
    };
    /**
     * Set by `open` before the index reload, because `registerScenes` reads it during that reload.
     */
    private static FormationPonderScene current;
    private static PonderUI activeScreen;

    private FormationPonder() {
    }

    public static void register() {
        PonderIndex.addPlugin(PLUGIN);
    }

    public static void open(Component title, List<Formation.RequiredBlock> structure) {
        var minecraft = Minecraft.getInstance();
        // Without a loaded level and player the call does nothing.
        if (minecraft.level == null || minecraft.player == null) return;
        var prepared = FormationPreview.prepare(structure);
        // An empty result means the structure cannot be previewed, so the player gets a chat
        // message instead of a screen.
        if (prepared.isEmpty()) {
            // The message names the widest span a preview shows.
            minecraft.gui.getChat().addClientSystemMessage(Component.translatable("command.mxt.formation.show.unsupported", FormationPreview.MAX_SPAN));
            return;
        }
        // Must be assigned before the reload below, since the reload makes the plugin build its
        // storyboard from this field.
        current = new FormationPonderScene(title.copy(), prepared.get());
        PonderIndex.reload();
        var screen = PonderUI.of(COMPONENT);
        // Names the screen's subject stack after the formation title.
        screen.getSubject().set(DataComponents.CUSTOM_NAME, title.copy());
        activeScreen = screen;
        // Clearing the stack on both sides of the transition leaves no earlier screen in the back
        // history of the new Ponder screen.
        ScreenOpener.clearStack();
        ScreenOpener.transitionTo(screen);
        ScreenOpener.clearStack();
    }

    @SubscribeEvent
    public static void render(ScreenEvent.Render.Pre event) {
        if (event.getScreen() == activeScreen) PonderPickingCompatibility.update(activeScreen);
    }

    @SubscribeEvent
    public static void tooltip(RenderTooltipEvent.Pre event) {
        var minecraft = Minecraft.getInstance();
        if (activeScreen == null || minecraft.screen != activeScreen) return;
        var window = minecraft.getWindow();
        // Converts the raw window mouse position to GUI-scaled coordinates; for example, x = 960
        // on a 1920-wide window with a scaled width of 480 gives 240.
        PonderTooltipCompatibility.reposition(event,
                (int) (minecraft.mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth()),
                (int) (minecraft.mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight()));
    }

    @SubscribeEvent
    public static void closed(ScreenEvent.Closing event) {
        if (event.getScreen() == activeScreen) clear();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    private static void clear() {
        // Returns early when no preview is active, so a logout without an open preview causes no
        // reload.
        if (current == null) return;
        current = null;
        activeScreen = null;
        // Reloading after `current` is nulled makes the plugin register no storyboard.
        PonderIndex.reload();
    }
}
