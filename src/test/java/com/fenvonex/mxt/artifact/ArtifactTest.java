/*
 * Integration tests for artifacts, run against a datapack written into the world folder of a
 * booted Host. The pack defines a storage bag, a shared vault whose slot count is a formula, a
 * main-hand flight ability, a fire element with an affinity tying the vault to it, and two
 * artifacts on the formation plate, one with priority 3. The tests hold or wear plates and check
 * matching, wheel sources, storage menus, the ability wheel's drawing and picks, the storage
 * screen's tooltip, flight, and data-driven actions and conditions. Abilities are toggled directly
 * through their Togglable type, with the player and a chosen carrier stack.
 */
package com.fenvonex.mxt.artifact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.network.payload.FlightDescendC2SPayload;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtItems;
import com.fenvonex.mxt.runtime.resulting.failures.FlightFailure;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.ability.Togglable;
import com.fenvonex.saturn.data.ability.ToggleContext;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.runtime.Sources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.failures.AbilityFailure;
import com.fenvonex.saturn.runtime.wheel.WheelSources;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

class ArtifactTest {
    /**
     * Files under this prefix form a datapack named pack with namespace test, so they load as ids
     * such as test:bag.
     */
    private static final String D = "datapacks/pack/data/test/";
    private static final String PLATE = "{\"type\": \"saturn:item\", \"item\": \"mxt:formation_plate\"}";
    /**
     * Path and text pairs for Host. The vault's slot formula 9 * 2 - 4 gives 14 slots, the bag has
     * 9 with a cooldown of 40, and flight is bound to the main hand with a cooldown of 100.
     */
    private static final String[] PACK = {
            D + "saturn/ability/bag.json", "{\"type\": \"mxt:storage\", \"slots\": 9, \"cooldown\": 40}",
            D + "mxt/element/fire.json", "{\"color\": 16711680}",
            D + "mxt/ability_affinity/vault.json", "{\"abilities\": \"test:vault\", \"elements\": \"test:fire\"}",
            D + "saturn/ability/vault.json", "{\"type\": \"mxt:shared_storage\", \"slots\": \"9 * 2 - 4\"}",
            D + "saturn/ability/fly.json", "{\"type\": \"mxt:flight_control\", \"hand\": \"main\", \"speed_multiplier\": 2, \"cooldown\": 100}",
            D + "mxt/artifact/plate.json", "{\"items\": [" + PLATE + "], \"priority\": 3, \"abilities\": [\"test:bag\", \"test:vault\", \"test:fly\"], \"max_energy\": 100}",
            D + "mxt/artifact/weak.json", "{\"items\": [" + PLATE + "]}"};

    @Test
    void matchNamesTheHeldItemsDefinitionOfHighestPriority() {
        Host host = new Host(PACK);
        // Both definitions match the plate, and the one with priority 3 wins over weak, which sets
        // none.
        assertEquals(List.of("Nothing matched"), host.run("/mxt match artifact"));
        hold(host, plate());
        assertEquals(List.of("Matched test:plate (priority 3)"), host.run("/mxt match artifact"));
    }

    @Test
    void holdingTheArtifactOffersItsAbilities() {
        Host host = new Host(PACK);
        // An ability has no source until an artifact offering it is held, and then the plate's
        // item id is its source.
        assertEquals(List.of(), WheelSources.sources(host.player(), ability(host, "fly")));
        hold(host, plate());
        assertEquals(List.of(Sources.item(Identifier.fromNamespaceAndPath("mxt", "formation_plate"))), WheelSources.sources(host.player(), ability(host, "fly")));
    }

    @Test
    void anArtifactWornInACurioSlotOffersItsAbilities() {
        // Adding curios to the loaded mod ids makes the mod use its curio support; the finally
        // block removes it so other tests do not see it.
        ModList.get().ids().add("curios");
        try {
            Host host = new Host(PACK);
            // The plate is worn in ring slot 0 rather than held, and it gives the same source as
            // holding it.
            CuriosApi.getCuriosInventory(host.player()).orElseThrow().setEquippedCurio("ring", 0, plate());
            assertEquals(List.of(Sources.item(Identifier.fromNamespaceAndPath("mxt", "formation_plate"))), WheelSources.sources(host.player(), ability(host, "fly")));
        } finally {
            ModList.get().ids().remove("curios");
        }
    }

    @Test
    void storageKeepsStacksOnTheCarrierSharedOnesOnThePlayerAndRefusesOthers() {
        Host host = new Host(PACK);
        ServerPlayer player = host.player();
        ItemStack first = hold(host, plate());
        ItemStack second = plate();
        // A second plate in hotbar slot 8 acts as a separate carrier.
        player.getInventory().setItem(8, second);
        player.getInventory().setItem(9, new ItemStack(MxtItems.SPIRIT_STONE.get(), 5));
        player.getInventory().setItem(10, new ItemStack(MxtItems.SPIRIT_STONE.get(), 3));
        // One row: inventory slot 9 is menu slot 9; two rows: inventory slot 10 is menu slot 19.
        move(open(host, first, "bag"), 9, 0, player);
        // After the stack is moved, reopening the bag on the first plate shows the 5 stones, while
        // the second plate's bag is still empty, so bag storage belongs to each carrier stack.
        assertEquals(5, open(host, first, "bag").getSlot(0).getItem().getCount());
        assertTrue(open(host, second, "bag").getSlot(0).getItem().isEmpty());
        // The vault opened on the first plate and read through the second shows the 3 stones, so
        // the shared storage lives on the player.
        move(open(host, first, "vault"), 19, 0, player);
        assertEquals(3, open(host, second, "vault").getSlot(0).getItem().getCount());
        // After the 36 player slots are taken away, 18 storage slots remain, two whole rows for
        // the 14 slots.
        assertEquals(18, player.containerMenu.slots.size() - 36);
        // Fourteen slots take whole rows, and the last four slots hold nothing.
        assertFalse(player.containerMenu.getSlot(14).mayPlace(new ItemStack(MxtItems.SPIRIT_STONE.get())));
        // An owner with a random UUID makes the plate someone else's, so toggling through it fails
        // with NOT_OWNED; a new plate the player does not carry fails with NO_CARRIER.
        second.set(MxtDataComponents.OWNER, UUID.randomUUID());
        assertEquals(Optional.of(AbilityFailure.NOT_OWNED), toggle(host, second, "vault"));
        assertEquals(Optional.of(AbilityFailure.NO_CARRIER), toggle(host, plate(), "bag"));
        // A carrier that leaves the player closes its menu.
        player.getInventory().setItem(8, ItemStack.EMPTY);
        // One tick lets the server see that the carrier is gone and put the player back on the
        // inventory menu.
        host.server.tickServer();
        assertSame(player.inventoryMenu, player.containerMenu);
    }

    @Test
    void theWheelKeyListsTheArtifactsAbilitiesAndAPickTogglesOneUnlessCoolingDownOrOfTheWrongElement() {
        Host host = new Host(PACK);
        hold(host, plate());
        GuiGraphicsExtractor graphics = openWheel(host, 0, 0);
        // With the pointer at 0,0 nothing is hovered, and the centred labels are the plate's
        // abilities in the order its definition lists them.
        assertEquals(List.of("test:bag", "test:vault", "test:fly"), graphics.draws().stream().filter(draw -> draw.method().equals("centeredText"))
                .map(draw -> draw.args().getFirst()).toList());
        int[] bag = label(graphics, "test:bag"), vault = label(graphics, "test:vault");
        // Hovering the vault's label draws its tooltip last: the element from the affinity and the
        // artifact it comes from.
        assertEquals(List.of("Element: test:fire", "From test:plate"), openWheel(host, vault[0], vault[1]).draws().getLast().args().getFirst());
        pick(bag);
        // Picking the bag toggles it and opens its storage as a chest menu.
        assertInstanceOf(ChestMenu.class, host.player().containerMenu);
        // Output is cleared so that only the replies to the next two picks are checked.
        host.output.clear();
        openWheel(host, 0, 0);
        // A second pick of the bag falls within its 40-tick cooldown.
        pick(bag);
        // The player has no fire affinity, so the mod's hooks refuse the vault.
        openWheel(host, 0, 0);
        pick(vault);
        // Lines that start with a bracket are ignored, leaving the replies to the two refused
        // picks in order.
        assertEquals(List.of("Still cooling down", "Unavailable"), host.output.stream().filter(line -> !line.startsWith("[")).toList());
    }

    /** Presses the framework's wheel key on the client and draws a frame with the pointer there. */
    private static GuiGraphicsExtractor openWheel(Host host, int mouseX, int mouseY) {
        // The assertion fails the test if the wheel key was not clicked; a server tick then runs
        // before the pointer moves and the frame is drawn.
        assertTrue(KeyMapping.click("key.saturn.ability_wheel"));
        host.server.tickServer();
        Minecraft.getInstance().mouseHandler.onMove(mouseX, mouseY);
        Minecraft.getInstance().renderFrame();
        return Minecraft.getInstance().guiFrame;
    }

    /** The middle of the entry's drawn name. */
    private static int[] label(GuiGraphicsExtractor graphics, String name) {
        Draw draw = graphics.draws().stream().filter(candidate -> candidate.args().getFirst().equals(name)).findFirst().orElseThrow();
        // The draw's x plus half the name's width, at the draw's y: a label drawn at x 100 with
        // width 40 gives 120.
        return new int[] {(int) draw.args().get(1) + Minecraft.getInstance().font.width(name) / 2, (int) draw.args().get(2)};
    }

    private static void pick(int[] at) {
        // A click at the computed point picks whatever entry is drawn there.
        Minecraft.getInstance().mouseHandler.click(at[0], at[1]);
    }

    @Test
    void theStorageScreenShowsTheServersSlotsAndTheHoveredBagsTooltip() {
        Host host = new Host(PACK);
        // A bag whose bundle holds 64 spirit stones is placed in inventory slot 9, under the
        // storage row.
        ItemStack bag = MxtItems.SPIRIT_STONE_BAG.toStack();
        bag.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(List.of(ItemStackTemplate.fromNonEmptyStack(new ItemStack(MxtItems.SPIRIT_STONE.get(), 64)))));
        host.player().getInventory().setItem(9, bag);
        open(host, hold(host, plate()), "bag");
        // A tick lets the opened storage menu reach the client before the frame is drawn.
        host.server.tickServer();
        // A row of storage over the inventory, in an image 132 high centred on the 854 x 480 GUI: inventory slot 9 is at (347, 223).
        Minecraft.getInstance().mouseHandler.onMove(350, 226);
        Minecraft.getInstance().renderFrame();
        // The pointer sits 3 pixels inside slot 9, so the hovered bag's tooltip is drawn and shows
        // its stones against its capacity of 1024.
        assertTrue(Minecraft.getInstance().guiFrame.draws().stream().anyMatch(draw -> draw.args().contains("64 / 1024")));
    }

    @Test
    void flightMountsFliesDescendsAndStopsWithItsFailures() {
        Host host = new Host(PACK);
        ServerPlayer player = host.player();
        ItemStack plate = hold(host, plate());
        // The player starts at y 70 above x 0, z 1, where dirt at y 67 is the ground.
        player.setPos(0.5, 70, 0.5);
        player.level().setBlock(new BlockPos(0, 67, 1), Blocks.DIRT.defaultBlockState(), 3);
        host.output.clear();
        // Toggling flight mounts it, and after one tick the player has moved one block along z,
        // from 0.5 to 1.5.
        assertEquals(Optional.empty(), toggle(host, plate, "fly"));
        host.server.tickServer();
        assertEquals(1.5, player.getZ(), 1e-9);
        // A second toggle stops the flight, which is the first "Flight stopped", and a third is
        // refused because the cooldown of 100 has started.
        assertEquals(Optional.empty(), toggle(host, plate, "fly"));
        assertEquals(Optional.of(AbilityFailure.ON_COOLDOWN), toggle(host, plate, "fly"));
        // A new plate is a new carrier, and flight starts again through it despite the first
        // plate's cooldown.
        assertEquals(Optional.empty(), toggle(host, hold(host, plate()), "fly"));
        for (int i = 0; i < 3; i++) {
            // Each descend request is handled on the following tick.
            ClientPacketDistributor.sendToServer(new FlightDescendC2SPayload());
            host.server.tickServer();
        }
        // Two steps down, then the ground stops the third: the flight has landed.
        assertEquals(68, player.getY(), 1e-9);
        // Flight is started again with another new plate, then the main hand is emptied, and one
        // tick ends the flight with the third message.
        assertEquals(Optional.empty(), toggle(host, hold(host, plate()), "fly"));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        host.server.tickServer();
        assertEquals(List.of("Flight stopped", "Flight stopped", "The artifact left your hand and the flight ended"), host.output);
        player.setItemInHand(InteractionHand.OFF_HAND, plate());
        // Flight is bound to the main hand, and toggled through the off-hand plate it fails with
        // NO_VEHICLE.
        assertEquals(Optional.of(FlightFailure.NO_VEHICLE), toggle(host, player.getOffhandItem(), "fly"));
    }

    @Test
    void chargeAndArtifactConditionsRunFromData() {
        Host host = new Host(PACK);
        ItemStack plate = hold(host, plate());
        // The amount formula 30 * 5 gives 150, but the stored energy is 100.0, the plate
        // artifact's max_energy.
        EntityAction charge = parse(host, EntityAction.CODEC, "{\"type\": \"saturn:equipped_item_action\", \"slot\": \"mainhand\","
                + " \"action\": {\"type\": \"mxt:charge_artifact\", \"amount\": \"30 * 5\"}}");
        charge.execute(host.player(), FormulaContext.of(host.player()));
        assertEquals(100.0, plate.get(MxtDataComponents.ARTIFACT_ENERGY));
        // energy_range passes when the energy is at least min and fails against a max below it,
        // here 100 against 50.
        assertTrue(test(host, "{\"type\": \"mxt:energy_range\", \"min\": 100}"));
        assertFalse(test(host, "{\"type\": \"mxt:energy_range\", \"max\": 50}"));
        assertTrue(test(host, "{\"type\": \"mxt:item_abilities\", \"abilities\": [\"test:fly\"]}"));
        // owned_by fails while the plate has no owner and passes once the owner is the player's
        // UUID.
        assertFalse(test(host, "{\"type\": \"mxt:owned_by\"}"));
        plate.set(MxtDataComponents.OWNER, host.player().getUUID());
        assertTrue(test(host, "{\"type\": \"mxt:owned_by\"}"));
        // A stack no artifact matches holds no energy and offers nothing.
        ItemStack stone = hold(host, new ItemStack(MxtItems.SPIRIT_STONE.get()));
        charge.execute(host.player(), FormulaContext.of(host.player()));
        // Charging a stack no artifact matches writes no energy at all.
        assertNull(stone.get(MxtDataComponents.ARTIFACT_ENERGY));
        assertFalse(test(host, "{\"type\": \"mxt:energy_range\"}"));
        // Here the abilities are given as a single id rather than a list, and getOrThrow in parse
        // shows the codec accepts that form as well.
        assertFalse(test(host, "{\"type\": \"mxt:item_abilities\", \"abilities\": \"test:fly\"}"));
    }

    private static ItemStack plate() {
        // A new stack every call, so each plate is a separate carrier.
        return new ItemStack(MxtItems.FORMATION_PLATE.get());
    }

    private static ItemStack hold(Host host, ItemStack stack) {
        host.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The same stack object is returned, so a test can read its components after abilities
        // change them.
        return stack;
    }

    private static Holder<Ability> ability(Host host, String name) {
        // Looks up test:<name> in the server's registries and throws if the pack did not load it.
        return host.server.registryAccess().lookupOrThrow(SaturnResourceKeys.ABILITY)
                .getOrThrow(ResourceKey.create(SaturnResourceKeys.ABILITY, Identifier.fromNamespaceAndPath("test", name)));
    }

    private static Optional<Failure> toggle(Host host, ItemStack carrier, String name) {
        Holder<Ability> ability = ability(host, name);
        // The cast throws ClassCastException for an ability type that is not Togglable; getFailure
        // is empty when activation succeeds.
        return ((Togglable) ability.value().type()).activate(new ToggleContext(host.player(), ability, FormulaContext.of(host.player()), carrier)).getFailure();
    }

    private static AbstractContainerMenu open(Host host, ItemStack carrier, String name) {
        // Opening must succeed; the menu the toggle opened is now the player's container menu.
        assertEquals(Optional.empty(), toggle(host, carrier, name));
        return host.player().containerMenu;
    }

    private static void move(AbstractContainerMenu menu, int from, int to, ServerPlayer player) {
        // Two left PICKUP clicks take the whole stack from one slot and put it into the other.
        menu.clicked(from, 0, ClickType.PICKUP, player);
        menu.clicked(to, 0, ClickType.PICKUP, player);
    }

    private static boolean test(Host host, String itemCondition) {
        // The item condition is wrapped in an equipped_item check on the main hand, so it is
        // tested against the held stack.
        return parse(host, EntityCondition.CODEC, "{\"type\": \"saturn:equipped_item\", \"slot\": \"mainhand\", \"item_condition\": " + itemCondition + "}")
                .test(host.player(), FormulaContext.of(host.player()));
    }

    private static <T> T parse(Host host, Codec<T> codec, String json) {
        // Parsing uses the server's registry-aware JSON context, so ids such as test:fly resolve;
        // getOrThrow fails the test on invalid data.
        return codec.parse(host.server.registryAccess().createSerializationContext(JsonOps.INSTANCE), JsonParser.parseString(json)).getOrThrow();
    }
}
