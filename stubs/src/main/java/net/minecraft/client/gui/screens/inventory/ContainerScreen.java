// Stand-in for Minecraft's ContainerScreen: the screen of a chest menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> implements MenuAccess<ChestMenu> {
    public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The game also moves inventoryLabelY to imageHeight minus 94; this stub leaves it.
        this.imageHeight = 114 + menu.getRowCount() * 18;
    }
}
