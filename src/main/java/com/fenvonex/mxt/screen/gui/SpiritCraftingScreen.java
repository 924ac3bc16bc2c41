/*
 * Shows the spirit crafting menu's progress through a fixed pool of MAX_ROWS aura row widgets,
 * bound from the page's aura_row-0 onward. Each container tick compares the menu's progress list
 * with the one last shown, by reference. Only when a new list arrives does it place and fill the
 * rows in order and hide the rows past the list's end. The rows are cleared when the bindings are
 * released and rebuilt on the next bind.
 */
package com.fenvonex.mxt.screen.gui;

import com.fenvonex.mxt.network.payload.SpiritCraftingStateS2CPayload;
import com.fenvonex.mxt.screen.AuraDisplay;
import com.fenvonex.mxt.screen.aui.AuiContainerScreen;
import com.fenvonex.mxt.screen.menu.SpiritCraftingMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jspecify.annotations.Nullable;

/** The spirit crafting table's screen: one aura row per row of the menu's progress. */
public final class SpiritCraftingScreen extends AuiContainerScreen<SpiritCraftingMenu> {
    /**
     * Rows are stacked by index: row 0 sits at 0, row 2 at 48.
     */
    private static final int ROW_HEIGHT = 24;
    private final List<SpiritCraftingAuraRow> rows = new ArrayList<>();
    /** The progress last shown; null redraws on the next tick. */
    private @Nullable List<SpiritCraftingStateS2CPayload.Row> shown;

    public SpiritCraftingScreen(SpiritCraftingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    public void bindPage() {
        // The panel field of the base class takes the page's main panel; getOrThrow fails the bind
        // if the page lacks it.
        this.panel = getOrThrow("panel");
        text(getOrThrow("title"), this.getTitle());
        for (int index = 0; index < SpiritCraftingStateS2CPayload.MAX_ROWS; index++)
            this.rows.add(new SpiritCraftingAuraRow(getOrThrow("aura_row-" + index)));
        // Forgetting the last shown list makes the first tick after a bind fill the new rows, even
        // when the menu's list has not changed.
        this.shown = null;
    }

    @Override
    public void onBindingsCleared() {
        this.rows.clear();
    }

    @Override
    protected void containerTick() {
        List<SpiritCraftingStateS2CPayload.Row> progress = this.menu.progress();
        // Nothing is drawn while no rows are bound. Otherwise a list already shown, being the same
        // reference, is skipped, and any other list redraws every row.
        if (progress == this.shown || this.rows.isEmpty()) return;
        this.shown = progress;
        for (int index = 0; index < this.rows.size(); index++) {
            // Rows past the end of the progress list are hidden. Progress beyond the pool is never
            // shown, because the loop is bounded by the number of rows.
            if (index >= progress.size()) {
                this.rows.get(index).hide();
                continue;
            }
            SpiritCraftingStateS2CPayload.Row row = progress.get(index);
            // For example, a second entry storing 30 of 100 fills row 1 at offset 24 with its
            // aura's display and those two numbers.
            this.rows.get(index).show(index * ROW_HEIGHT, AuraDisplay.of(row.aura()), row.stored(), row.required());
        }
    }
}
