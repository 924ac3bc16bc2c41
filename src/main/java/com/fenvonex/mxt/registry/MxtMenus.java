/*
 * Registers three menu types. The artifact storage type rebuilds a chest menu on the client from a
 * row count that the server sends. The cheque table and spirit crafting types use plain MenuType
 * constructors taking only the id and inventory. The nested Screens class binds each type to its
 * screen on the client only.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.screen.gui.ChequeTableScreen;
import com.fenvonex.mxt.screen.gui.SpiritCraftingScreen;
import com.fenvonex.mxt.screen.menu.ChequeTableMenu;
import com.fenvonex.mxt.screen.menu.SpiritCraftingMenu;

import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's menu types; a client builds its copy of each menu from its id and any extra data the server sends. */
public final class MxtMenus {
    public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(Registries.MENU, "mxt");

    /** An artifact storage: a chest menu of as many rows as the server wrote. */
    public static final DeferredHolder<MenuType<?>, MenuType<ChestMenu>> ARTIFACT_STORAGE = REGISTRY.register("artifact_storage",
            () -> IMenuTypeExtension.create((id, inventory, data) -> {
                // The server must write the row count as a var int ahead of anything else it
                // sends. For example, 3 rows give a 27-slot local container that the menu's slot
                // sync then fills.
                int rows = data.readVarInt();
                // The factory reads its own holder, which is already filled whenever a menu is
                // opened.
                return new ChestMenu(MxtMenus.ARTIFACT_STORAGE.get(), id, inventory, new SimpleContainer(rows * 9), rows);
            }));

    public static final DeferredHolder<MenuType<?>, MenuType<ChequeTableMenu>> CHEQUE_TABLE = REGISTRY.register("cheque_table",
            () -> new MenuType<>(ChequeTableMenu::new, FeatureFlags.VANILLA_SET));
    public static final DeferredHolder<MenuType<?>, MenuType<SpiritCraftingMenu>> SPIRIT_CRAFTING = REGISTRY.register("spirit_crafting",
            () -> new MenuType<>(SpiritCraftingMenu::new, FeatureFlags.VANILLA_SET));

    private MxtMenus() {
    }

    /** The client's screens, kept apart so a server never loads the screen classes. */
    @EventBusSubscriber(Dist.CLIENT)
    public static final class Screens {
        private Screens() {
        }

        @SubscribeEvent
        public static void register(RegisterMenuScreensEvent event) {
            // Artifact storage is a plain ChestMenu, so it reuses the vanilla container screen.
            event.register(ARTIFACT_STORAGE.get(), ContainerScreen::new);
            event.register(CHEQUE_TABLE.get(), ChequeTableScreen::new);
            event.register(SPIRIT_CRAFTING.get(), SpiritCraftingScreen::new);
        }
    }
}
