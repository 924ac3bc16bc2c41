// Stand-in for ApricityUI's Canvas element: a bitmap that render operations draw into with Java 2D.
package com.sighs.apricityui.element;

import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

public class Canvas extends Element {
    // An HTML canvas starts at 300 x 150.
    private BufferedImage bitmap = new BufferedImage(300, 150, BufferedImage.TYPE_INT_ARGB);

    public Canvas(Document document) {
        super(document, "canvas");
    }

    /** The width and height attributes size the bitmap, as in HTML; resizing clears it. */
    @Override
    public void setAttribute(String name, String value) {
        super.setAttribute(name, value);
        if (name.equals("width") || name.equals("height"))
            this.bitmap = new BufferedImage(Math.max(1, size("width", 300)), Math.max(1, size("height", 150)), BufferedImage.TYPE_INT_ARGB);
    }

    private int size(String name, int fallback) {
        String value = getAttribute(name);
        return value == null ? fallback : Integer.parseInt(value.strip());
    }

    public int getBitmapWidth() {
        return this.bitmap.getWidth();
    }

    public int getBitmapHeight() {
        return this.bitmap.getHeight();
    }

    public void setWidth(int width) {
        setAttribute("width", String.valueOf(width));
    }

    public void setHeight(int height) {
        setAttribute("height", String.valueOf(height));
    }

    public void renderOperation(Consumer<Graphics2D> operation) {
        Graphics2D graphics = this.bitmap.createGraphics();
        try {
            operation.accept(graphics);
        } finally {
            graphics.dispose();
        }
    }
}
