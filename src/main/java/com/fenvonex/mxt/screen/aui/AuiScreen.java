/*
 * Shows one AUI page, given as a path, in a plain screen that has no container. It follows the
 * same lifecycle as the container screen: the first init loads, sizes, themes and binds the page;
 * later inits only resize it; removal drops the document and calls onBindingsCleared. It also
 * reports whether a page is bound and builds pooled scroll lists over the bound page. The vanilla
 * title is empty, so any heading comes from the page itself.
 */
package com.fenvonex.mxt.screen.aui;

import com.sighs.apricityui.init.Document;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * A screen that shows one AUI page: loaded and bound on the first init, resized on later ones,
 * dropped when the screen is removed (a reopened screen loads and binds a fresh page).
 */
public abstract class AuiScreen extends Screen implements AuiWrappedScreen {
    /**
     * The path is kept for the screen's lifetime, so each load after a removal reads the same page
     * file again.
     */
    private final String page;
    private @Nullable Document document;
    private boolean bound;

    protected AuiScreen(String page) {
        super(Component.empty());
        this.page = page;
    }

    @Override
    protected void init() {
        super.init();
        // A new document is loaded only when none is held; a resize keeps the bound one.
        if (this.document == null) this.document = AuiPages.load(this.page);
        this.document.setViewport(this.width, this.height);
        // Later inits stop here, after the resize, so bindPage and onPageBound run once per loaded
        // document.
        if (this.bound) return;
        AuiTheme.current().apply(this.document);
        bindPage();
        this.bound = true;
        onPageBound();
    }

    @Override
    public @Nullable Document getLinkedDocument() {
        return this.document;
    }

    public boolean auiBound() {
        return this.bound;
    }

    /** The page is laid out on the client thread between frames, so a bound page may be written. */
    public boolean auiPageWritable() {
        return this.bound;
    }

    /** Builds the pooled cells of a scroll list from the page's rows and binds them under the root element. */
    public <E> AuiScrollList<E> scrollList(String template, String root, int cells, AuiScrollList.Binding<E> binding) {
        // The binding builds the pool of cells from the template before the root is looked up, so
        // this must run while a page is bound. getOrThrow throws NoSuchElementException when no
        // page is bound or the root id is absent.
        List<AuiScrollList.Cell> pool = binding.bind(this, template, cells);
        return new AuiScrollList<>(this, getOrThrow(root), pool, binding);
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
        // Only a left click on a bound page is offered to the page; if it hits an element other
        // than the body, the screen's own widgets never get the click.
        return this.bound && event.button() == 0 && clickAt(event.x(), event.y()) || super.mouseClicked(event, doubleClick);
    }

    @Override
    public void removed() {
        super.removed();
        if (!this.bound) return;
        this.bound = false;
        // Unlike the container screen, this screen holds no panel reference, so dropping the
        // document is the only release.
        this.document = null;
        onBindingsCleared();
    }
}
