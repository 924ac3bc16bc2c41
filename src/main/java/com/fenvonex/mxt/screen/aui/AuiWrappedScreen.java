/*
 * Declares what a screen must supply to show an AUI page, namely its current document and a
 * bindPage step, and adds shared helpers on top of it. The helpers look up elements by id and fail
 * loudly when an element is missing or of the wrong type, attach click handlers that honour a
 * disabled attribute, and set text. clickAt routes a vanilla mouse click into the page by hit
 * testing the laid-out boxes from the body downward and dispatching a click event on the topmost
 * one. Every helper reads the document through getLinkedDocument, so it works only between binding
 * and removal.
 */
package com.fenvonex.mxt.screen.aui;

import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;
import com.sighs.apricityui.layout.Position;

import java.util.NoSuchElementException;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * A vanilla screen that shows one AUI page. The page is bound once it is loaded and sized:
 * bindPage looks up and wires its elements, then onPageBound runs; onBindingsCleared runs when
 * the page is dropped, so element references can be released.
 */
public interface AuiWrappedScreen {
    /** The bound page's document, or null while none is bound. */
    @Nullable Document getLinkedDocument();

    /**
     * This is called once per loaded document, after the viewport is set and the theme applied, so
     * element lookups through getOrThrow succeed here.
     */
    void bindPage();

    default void onPageBound() {
    }

    default void onBindingsCleared() {
    }

    /**
     * The same NoSuchElementException covers both a screen with no bound page and a page without
     * the id, so a bindPage that needs a missing element fails at once.
     */
    default Element getOrThrow(String id) {
        Document document = getLinkedDocument();
        Element element = document == null ? null : document.getElementById(id);
        if (element == null) throw new NoSuchElementException("AUI element #" + id);
        return element;
    }

    default <T extends Element> T getOrThrow(String id, Class<T> type) {
        Element element = getOrThrow(id);
        // An element found under the id but of another class is reported with the wanted class's
        // simple name instead of failing later with a ClassCastException.
        if (!type.isInstance(element)) throw new NoSuchElementException("AUI element #" + id + " is not a " + type.getSimpleName());
        return type.cast(element);
    }

    /** Runs the action on clicks on the element or inside it, unless it is disabled. */
    default void click(Element element, Runnable action) {
        element.addEventListener("click", event -> {
            // The disabled attribute is read on every click, so adding or removing it later turns
            // the action off or on without rewiring the listener.
            if (!element.hasAttribute("disabled")) action.run();
        });
    }

    default void text(@Nullable Element element, Component text) {
        AuiElements.setText(element, text);
    }

    /**
     * Hands a click to the topmost laid-out element under the pointer; the event bubbles up to its
     * ancestors. True when it landed on an element of the page other than its body.
     */
    default boolean clickAt(double mouseX, double mouseY) {
        Document document = getLinkedDocument();
        if (document == null) return false;
        // The element boxes are in document coordinates, so the pointer is converted before the
        // hit test.
        var pointer = document.screenToDocumentPosition(new Position(mouseX, mouseY));
        Element target = hit(document.body, pointer.x, pointer.y);
        // A hit on the body alone means the pointer was over no element of the page, so the click
        // is declined and vanilla gets it.
        if (target == null || target == document.body) return false;
        target.dispatchEvent("click");
        return true;
    }

    /**
     * Searches depth first and returns the deepest hit. Children are tried even when the parent's
     * box misses the point, so a child drawn outside its parent can still be clicked.
     */
    private static @Nullable Element hit(Element element, double x, double y) {
        // Later children paint over earlier ones, so they are tried first.
        var children = element.getChildren();
        for (int index = children.size() - 1; index >= 0; index--) {
            Element found = hit(children.get(index), x, y);
            if (found != null) return found;
        }
        var box = element.getBoundingClientRect();
        // Boxes are half-open: a box with left 10 and right 20 takes x from 10 up to just below
        // 20, so two boxes sharing an edge never both claim a point on it.
        return x >= box.left && x < box.right && y >= box.top && y < box.bottom ? element : null;
    }
}
