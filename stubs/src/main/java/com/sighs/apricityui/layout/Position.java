// Stand-in for ApricityUI's Position: a point in document pixels.
package com.sighs.apricityui.layout;

import com.sighs.apricityui.init.Element;

public class Position {
    public final double x;
    public final double y;

    public Position(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** The element's top-left corner in its document. */
    public static Position of(Element element) {
        Element.DOMRect rect = element.getBoundingClientRect();
        return new Position(rect.left, rect.top);
    }
}
