// Stand-in for ApricityUI's Document: a page's element tree under its body, its viewport and its layout.
package com.sighs.apricityui.init;

import com.sighs.apricityui.element.Canvas;
import com.sighs.apricityui.layout.Position;

import java.util.List;

import org.jspecify.annotations.Nullable;

public class Document {
    private static final double LINE_HEIGHT = 9;
    private static final double CHAR_WIDTH = 6;
    public final Element body = new Element(this, "body");
    private int width;
    private int height;
    private long viewportVersion;
    private boolean dirty = true;

    public @Nullable Element getElementById(String id) {
        return this.body.querySelector("#" + id);
    }

    public List<Element> querySelectorAll(String selector) {
        return this.body.querySelectorAll(selector);
    }

    /** Moves the child under the parent, first when {@code prepend}, else last. */
    public void createRelation(Element child, Element parent, boolean prepend) {
        parent.insertBefore(child, prepend ? parent.getFirstChild() : null);
    }

    // Inline styles apply as they are set here, so nothing waits for a flush.
    public void flushPendingStyleUpdates() {
    }

    public void commitRenderState() {
        layout();
    }

    public void setViewport(int width, int height) {
        if (width == this.width && height == this.height) return;
        this.width = width;
        this.height = height;
        this.viewportVersion++;
        changed();
    }

    public long getViewportVersion() {
        return this.viewportVersion;
    }

    // Document pixels are GUI pixels: the page fills the screen at scale 1.
    public Position screenToDocumentPosition(Position screen) {
        return new Position(screen.x, screen.y);
    }

    void changed() {
        this.dirty = true;
    }

    void layout() {
        if (!this.dirty) return;
        this.dirty = false;
        place(this.body, 0, 0, this.width, false);
    }

    /**
     * Block flow without margins: children stack downwards, or sit side by side in a flex row; children with a left
     * or top style are placed by it inside their parent. Sizes come from width/height in px, else from the content
     * (a canvas's content is its bitmap). Returns the height.
     */
    private double place(Element element, double x, double y, double available, boolean shrink) {
        double width = px(element, "width", shrink || element instanceof Canvas ? intrinsicWidth(element) : available);
        boolean row = "flex".equals(element.style.get("display")) && !"column".equals(element.style.get("flex-direction"));
        double used = element instanceof Canvas canvas ? canvas.getBitmapHeight() : element.text.isEmpty() ? 0 : LINE_HEIGHT;
        double across = 0;
        for (Element child : element.getChildren()) {
            double left = x - element.scrollX;
            double top = y - element.scrollY;
            if (hidden(child)) hide(child, left, top);
            else if (child.style.containsKey("left") || child.style.containsKey("top"))
                place(child, left + px(child, "left", 0), top + px(child, "top", 0), width, false);
            else if (row) {
                used = Math.max(used, place(child, left + across, top, width - across, true));
                across += child.rect.width;
            } else used += place(child, left, top + used, width, false);
        }
        double height = element == this.body ? this.height : px(element, "height", used);
        element.rect = new Element.DOMRect(x, y, width, height);
        return height;
    }

    private static double intrinsicWidth(Element element) {
        boolean row = "flex".equals(element.style.get("display")) && !"column".equals(element.style.get("flex-direction"));
        double content = 0;
        for (Element child : element.getChildren()) {
            if (hidden(child) || child.style.containsKey("left") || child.style.containsKey("top")) continue;
            double width = intrinsicWidth(child);
            content = row ? content + width : Math.max(content, width);
        }
        if (element instanceof Canvas canvas) content = canvas.getBitmapWidth();
        return px(element, "width", Math.max(content, element.text.codePointCount(0, element.text.length()) * CHAR_WIDTH));
    }

    private static void hide(Element element, double x, double y) {
        element.rect = new Element.DOMRect(x, y, 0, 0);
        for (Element child : element.getChildren()) hide(child, x, y);
    }

    private static boolean hidden(Element element) {
        return "none".equals(element.style.get("display"));
    }

    private static double px(Element element, String property, double fallback) {
        String value = element.style.get(property);
        if (value == null) return fallback;
        try {
            return Double.parseDouble(value.endsWith("px") ? value.substring(0, value.length() - 2) : value);
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }
}
