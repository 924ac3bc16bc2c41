// Stand-in for ApricityUI's Size: an element's laid-out size in document pixels.
package com.sighs.apricityui.layout;

import com.sighs.apricityui.init.Element;

public record Size(double width, double height) {
    public static Size of(Element element) {
        Element.DOMRect rect = element.getBoundingClientRect();
        return new Size(rect.width, rect.height);
    }
}
