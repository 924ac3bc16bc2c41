/*
 * Wraps a vanilla container screen around an AUI page chosen by the menu's registered type. The
 * first init loads, sizes and themes the page, then calls the subclass's bindPage and onPageBound;
 * later inits, such as after a window resize, only pass the new size to the page. Each frame
 * commits the page's render state after vanilla's extraction, and AuiStyles.extract draws the
 * background. Left clicks go to the page first and reach vanilla's slot handling only when they
 * land on no element. Removal drops the document and panel and calls onBindingsCleared, so
 * reopening loads and binds a fresh page.
 */
package com.fenvonex.mxt.screen.aui;

import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/** A container menu's screen over the AUI page named after its menu type (see AuiPages.menuPage). */
public abstract class AuiContainerScreen<M extends AbstractContainerMenu> extends AbstractContainerScreen<M> implements AuiWrappedScreen {
    /** The page's main panel, set by bindPage. */
    protected @Nullable Element panel;
    private @Nullable Document document;
    private boolean bound;

    protected AuiContainerScreen(M menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // The document survives later inits, so resizing keeps the bound elements; a new page is
        // loaded only when none is held, that is, on the first init after construction or removal.
        if (this.document == null) this.document = AuiPages.load(AuiPages.menuPage(this.menu.getType()));
        this.document.setViewport(this.width, this.height);
        // Binding is done once per loaded document; a second bindPage would look up and wire the
        // page's elements again.
        if (this.bound) return;
        AuiTheme.current().apply(this.document);
        bindPage();
        // The flag is set before onPageBound runs, so clicks routed during or after the hook
        // already reach the page.
        this.bound = true;
        onPageBound();
    }

    @Override
    public @Nullable Document getLinkedDocument() {
        return this.document;
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (this.document != null) this.document.commitRenderState();
    }

    @Override
    public void extractBackground(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        AuiStyles.extract(this, graphics);
    }

    @Override
    public boolean mouseClicked(@NonNull MouseButtonEvent event, boolean doubleClick) {
        // && binds tighter than ||, so the page is asked only for a left click on a bound page;
        // any hit on an element other than the body consumes the click, and vanilla never sees it.
        return this.bound && event.button() == 0 && clickAt(event.x(), event.y()) || super.mouseClicked(event, doubleClick);
    }

    @Override
    public void removed() {
        super.removed();
        // An unbound screen holds nothing to release, so a second removed call does nothing and
        // onBindingsCleared runs once per binding.
        if (!this.bound) return;
        this.bound = false;
        this.document = null;
        this.panel = null;
        onBindingsCleared();
    }
}
