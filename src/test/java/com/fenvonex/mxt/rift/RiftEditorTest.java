/*
 * Exercises the rift editor end to end through its page: shaping and applying a new draft,
 * refusals for a stale revision and over the per-section budget, the export formats and
 * blueprints, two-step removal, the item-template mode, the session heartbeat, permission, and a
 * datapack preset round trip. Each test builds a fresh Host, opens the editor through the command,
 * and checks the status line and the server records after each click, so the order of clicks is
 * the scenario.
 */
package com.fenvonex.mxt.rift;

import static com.fenvonex.mxt.rift.RiftEditing.click;
import static com.fenvonex.mxt.rift.RiftEditing.create;
import static com.fenvonex.mxt.rift.RiftEditing.element;
import static com.fenvonex.mxt.rift.RiftEditing.open;
import static com.fenvonex.mxt.rift.RiftEditing.rifts;
import static com.fenvonex.mxt.rift.RiftEditing.status;
import static com.fenvonex.mxt.rift.RiftEditing.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.data.rift.RiftVertex;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.rift.RiftRecord;
import com.fenvonex.mxt.runtime.rift.RiftService;
import com.fenvonex.mxt.screen.rift.RiftEditorScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class RiftEditorTest {
    /**
     * The return destination as JSON, used where the destination itself is not under test.
     */
    private static final String RETURN = "{\"type\": \"return\"}";

    private static String clipboard() {
        return Minecraft.getInstance().keyboardHandler.getClipboard();
    }

    @Test
    void newDraftIsShapedByToolsAndTransformsAndApplyMakesTheRift() {
        Host host = new Host();
        open(host);
        assertEquals("New rift", element("editor_mode").getTextContent());
        // The saved vertices at the end span 2 by 3, which matches the area 6.000 reported after
        // the transform.
        click("generate_rectangle");
        // An undo shows in the status once the editor is next drawn.
        click("undo");
        Minecraft.getInstance().renderFrame();
        assertEquals("5 vertices, area 4.000, valid", element("geometry_status").getTextContent());
        click("redo");
        // du is set to 1 before transform, and the redone shape then becomes the saved 2 by 3 one.
        element("du").setValue("1");
        click("transform");
        assertEquals("4 vertices, area 6.000, valid", element("geometry_status").getTextContent());
        click("apply");
        assertEquals("Saved", status());
        // After the first apply the page leaves draft mode and edits the saved rift, which the
        // later applies, reloads and removes act on.
        assertEquals("Editing rift", element("editor_mode").getTextContent());
        assertEquals(List.of(new RiftVertex(0, 0), new RiftVertex(2, 0), new RiftVertex(2, 3), new RiftVertex(0, 3)),
                rifts(host).getFirst().data().shape().vertices());
    }

    @Test
    void applyIsRefusedOnAStaleRevisionAndOverTheBudget() {
        Host host = new Host();
        create(host, "0.5, 64, 3", RETURN, 0);
        // Another operator's edit moves the rift on to revision 1.
        RiftRecord shown = rifts(host).getFirst();
        // The page still holds revision 0, so the next apply must be refused as stale.
        RiftService.save(host.server.overworld(), shown, shown.data(), Optional.empty(), false);
        click("apply");
        assertEquals("Not done: The rift was changed meanwhile; reload it", status());
        // Reload takes in the current revision, after which the same apply succeeds.
        click("reload");
        click("apply");
        assertEquals("Saved", status());
        // The loop starts at 1 because the first rift already counts, so it fills the section to
        // exactly SECTION_LIMIT; with a limit of 8, for example, it makes 7 copies.
        for (int i = 1; i < RiftService.SECTION_LIMIT; i++) click("copy");
        assertEquals(RiftService.SECTION_LIMIT, rifts(host).size());
        // One copy past the limit is refused, and the count stays unchanged.
        click("copy");
        assertEquals("Not done: Too many rifts here", status());
        assertEquals(RiftService.SECTION_LIMIT, rifts(host).size());
    }

    @Test
    void exportsBlueprintReloadRemoveAndTheItemEditorAnswer() {
        Host host = new Host();
        create(host, "0.5, 64, 3", RETURN, 0);
        // Each export format is written to the clipboard, and only the last one, relative, is
        // inspected below.
        for (String format : List.of("preset", "layout", "local", "world", "relative")) {
            click("export_" + format);
            assertEquals("Copied to the clipboard", status());
        }
        // Relative to the player at (0.5, 64, 0.5).
        JsonObject portal = JsonParser.parseString(clipboard()).getAsJsonObject().getAsJsonArray("portals").get(0).getAsJsonObject();
        // The rift origin (0.5, 64, 3) minus the player's position (0.5, 64, 0.5) gives (0, 0,
        // 2.5).
        assertEquals(JsonParser.parseString("[0.0, 0.0, 2.5]"), portal.getAsJsonObject("placement").get("origin"));
        click("blueprint");
        // With an empty hand the blueprint is refused; a bare Item with default properties is
        // enough to take the RIFT_TEMPLATE component.
        assertEquals("Not done: Hold an item to write the blueprint on", status());
        ItemStack slip = new ItemStack(new Item(new Item.Properties()));
        host.player().setItemInHand(InteractionHand.MAIN_HAND, slip);
        click("blueprint");
        assertEquals("Blueprint written to the held item", status());
        assertEquals("gate", slip.get(MxtDataComponents.RIFT_TEMPLATE.get()).key());
        click("reload");
        assertEquals("Saved", status());
        click("remove");
        // Remove needs two clicks: the first only asks for confirmation, and the second deletes
        // the rift and closes the editor.
        assertEquals("Click Remove again to delete this rift", status());
        click("remove");
        assertNull(Minecraft.getInstance().screen);
        assertTrue(rifts(host).isEmpty());

        // The rift is gone and the blueprint item is held, so the editor opens in item-template
        // mode and apply writes to the item, not to the world.
        open(host);
        assertEquals("Item template", element("editor_mode").getTextContent());
        element("key").setValue("slip");
        click("apply");
        assertEquals("Saved to the held item", status());
        assertEquals("slip", slip.get(MxtDataComponents.RIFT_TEMPLATE.get()).key());
        assertTrue(rifts(host).isEmpty());
        // Emptying the hand after opening makes the next apply refused, because the item the
        // session opened on is no longer held.
        host.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        click("apply");
        assertEquals("Not done: the held item changed", status());
    }

    @Test
    void heartbeatKeepsTheSessionAndClosingEndsIt() {
        Host host = new Host();
        open(host);
        // The server drops a session after 300 ticks without a heartbeat.
        tick(host, 400);
        assertInstanceOf(RiftEditorScreen.class, Minecraft.getInstance().screen);
        click("apply");
        assertEquals("Saved", status());
        click("close");
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void playerWithoutThePermissionIsRefused() {
        Host host = new Host();
        open(host);
        // Permission is lowered after opening, so the refusal comes on apply: the editor closes
        // and nothing is saved.
        host.player().setPermissionLevel(0);
        click("apply");
        assertNull(Minecraft.getInstance().screen);
        assertTrue(rifts(host).isEmpty());
        // Without the permission the command no longer parses, hence the argument error instead of
        // a permission message.
        assertEquals("Incorrect argument for command", host.run("/mxt rift edit").getFirst());
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void datapackPresetExportsBackToTheSameJson() {
        String preset = """
                {"shape": {"vertices": [[-1.5, 0], [1.5, 0], [0, 2.5]]},
                 "appearance": {"style": "portal", "color": -13408564, "glow": 0.5, "texture_scale": 2}}""";
        // Host takes a file path and its contents; here they install the preset as the datapack
        // entry test:arch.
        Host host = new Host("datapacks/pack/data/test/mxt/rift/arch.json", preset);
        assertEquals("portal", host.server.registryAccess().lookupOrThrow(MxtResourceKeys.RIFT)
                .getValue(Identifier.fromNamespaceAndPath("test", "arch")).appearance().style());
        open(host);
        // The same preset is read into the editor and exported again, and the two are compared as
        // parsed JSON, so key order does not matter.
        Minecraft.getInstance().keyboardHandler.setClipboard(preset);
        click("read_json");
        click("export_preset");
        assertEquals(JsonParser.parseString(preset), JsonParser.parseString(clipboard()));
    }
}
