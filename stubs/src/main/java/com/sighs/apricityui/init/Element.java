// Stand-in for ApricityUI's Element: a node of an HTML-like page with attributes, inline styles, listeners and a laid-out box.
package com.sighs.apricityui.init;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jspecify.annotations.Nullable;

/**
 * Keeps an element tree in which each change to children, text, attributes, inline style or scroll
 * calls the owning document's changed(), and getBoundingClientRect asks the document to lay out
 * before returning the rect. A style attribute merges its ';'-separated declarations into the
 * inline style map without clearing it. Selectors know only the descendant combinator:
 * querySelectorAll splits on whitespace, walks descendants in pre-order, and matches the last
 * compound on the element and each earlier one on some ancestor; a compound fails unless its regex
 * parts cover it end to end, so "div>p" matches nothing. The computed colour is the element's own,
 * after var() lookup through the nearest of itself and its ancestors defining the property, unless
 * absent or inherit, then the parent's, and #000000 at the top. Events run the target's listeners,
 * then each ancestor's.
 */
public class Element {
    private static final Pattern SIMPLE = Pattern.compile("([.#]?)([\\w-]+|\\*)|\\[([\\w-]+)(?:=\"?([^\"\\]]*)\"?)?]");
    private final Document document;
    final String tagName;
    private final List<Element> children = new ArrayList<>();
    private final Map<String, String> attributes = new LinkedHashMap<>();
    final Map<String, String> style = new LinkedHashMap<>();
    private final Map<String, List<Consumer<Event>>> listeners = new HashMap<>();
    public @Nullable Element parentElement;
    String text = "";
    double scrollX;
    double scrollY;
    DOMRect rect = new DOMRect(0, 0, 0, 0);

    public Element(Document document, String tagName) {
        this.document = document;
        this.tagName = tagName;
    }

    public Document getOwnerDocument() {
        return this.document;
    }

    public List<Element> getChildren() {
        return Collections.unmodifiableList(this.children);
    }

    public @Nullable Element getFirstChild() {
        return this.children.isEmpty() ? null : this.children.getFirst();
    }

    public @Nullable Element getLastElementChild() {
        return this.children.isEmpty() ? null : this.children.getLast();
    }

    public boolean hasChildNodes() {
        return !this.children.isEmpty() || !this.text.isEmpty();
    }

    public Element appendChild(Element child) {
        return insertBefore(child, null);
    }

    /** Inserts before the reference child, or at the end when it is null; the child leaves its old parent. */
    public Element insertBefore(Element child, @Nullable Element reference) {
        if (child.parentElement != null) child.parentElement.removeChild(child);
        int index = reference == null ? -1 : this.children.indexOf(reference);
        this.children.add(index < 0 ? this.children.size() : index, child);
        child.parentElement = this;
        this.document.changed();
        return child;
    }

    public Element removeChild(Element child) {
        if (this.children.remove(child)) child.parentElement = null;
        this.document.changed();
        return child;
    }

    /** Own text first, then the children's, as the page's text reads. */
    public String getTextContent() {
        StringBuilder text = new StringBuilder(this.text);
        for (Element child : this.children) text.append(child.getTextContent());
        return text.toString();
    }

    public void setTextContent(String text) {
        for (Element child : List.copyOf(this.children)) removeChild(child);
        this.text = text;
        this.document.changed();
    }

    public void setInnerHTML(String html) {
        setTextContent("");
        Markup.parse(html, this);
    }

    public @Nullable String getAttribute(String name) {
        return this.attributes.get(name);
    }

    public boolean hasAttribute(String name) {
        return this.attributes.containsKey(name);
    }

    public void setAttribute(String name, String value) {
        this.attributes.put(name, value);
        if (name.equals("style"))
            for (String declaration : value.split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0) this.style.put(declaration.substring(0, colon).strip(), declaration.substring(colon + 1).strip());
            }
        this.document.changed();
    }

    public void removeAttribute(String name) {
        this.attributes.remove(name);
        this.document.changed();
    }

    public @Nullable String getType() {
        return getAttribute("type");
    }

    public String getValue() {
        String value = getAttribute("value");
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        setAttribute("value", value);
    }

    public boolean isChecked() {
        return hasAttribute("checked");
    }

    public void setChecked(boolean checked) {
        if (checked) setAttribute("checked", "");
        else removeAttribute("checked");
    }

    public void setDisabled(boolean disabled) {
        if (disabled) setAttribute("disabled", "");
        else removeAttribute("disabled");
    }

    public ClassList getClassList() {
        return new ClassList();
    }

    public @Nullable String getInlineStylePropertyValue(String property) {
        return this.style.get(property);
    }

    public void setInlineStyleProperty(String property, String value) {
        this.style.put(property, value);
        this.document.changed();
    }

    public ComputedStyle getComputedStyle() {
        return new ComputedStyle();
    }

    public void scrollTo(int x, int y) {
        this.scrollX = x;
        this.scrollY = y;
        this.document.changed();
    }

    public DOMRect getBoundingClientRect() {
        this.document.layout();
        return this.rect;
    }

    public void addEventListener(String type, Consumer<Event> listener) {
        this.listeners.computeIfAbsent(type, key -> new ArrayList<>()).add(listener);
    }

    /** Runs the listeners of this element, then of each ancestor, as events bubble in a page. */
    public void dispatchEvent(String type) {
        Event event = new Event(type, this);
        for (Element at = this; at != null; at = at.parentElement)
            for (Consumer<Event> listener : List.copyOf(at.listeners.getOrDefault(type, List.of()))) listener.accept(event);
    }

    public @Nullable Element querySelector(String selector) {
        List<Element> found = querySelectorAll(selector);
        return found.isEmpty() ? null : found.getFirst();
    }

    /** Descendants matching a selector of tag, #id, .class and [attr] or [attr=value] parts, joined by spaces. */
    public List<Element> querySelectorAll(String selector) {
        List<Element> found = new ArrayList<>();
        collect(selector.strip().split("\\s+"), found);
        return found;
    }

    void collect(String[] selector, List<Element> found) {
        for (Element child : this.children) {
            if (child.matches(selector, selector.length - 1)) found.add(child);
            child.collect(selector, found);
        }
    }

    private boolean matches(String[] selector, int last) {
        if (!matches(selector[last])) return false;
        if (last == 0) return true;
        for (Element at = this.parentElement; at != null; at = at.parentElement)
            if (at.matches(selector, last - 1)) return true;
        return false;
    }

    private boolean matches(String compound) {
        Matcher part = SIMPLE.matcher(compound);
        int end = 0;
        while (part.find() && part.start() == end) {
            end = part.end();
            boolean ok = part.group(3) != null
                    ? hasAttribute(part.group(3)) && (part.group(4) == null || part.group(4).equals(getAttribute(part.group(3))))
                    : switch (part.group(1)) {
                        case "." -> getClassList().contains(part.group(2));
                        case "#" -> part.group(2).equals(getAttribute("id"));
                        default -> part.group(2).equals("*") || part.group(2).equalsIgnoreCase(this.tagName);
                    };
            if (!ok) return false;
        }
        return end == compound.length();
    }

    /** Resolves {@code var(--name[, fallback])} through the inherited custom properties. */
    private @Nullable String resolve(@Nullable String value) {
        if (value == null || !value.startsWith("var(")) return value;
        String inner = value.substring(4, value.lastIndexOf(')'));
        int comma = inner.indexOf(',');
        String found = customProperty((comma < 0 ? inner : inner.substring(0, comma)).strip());
        return found != null ? found : comma < 0 ? null : inner.substring(comma + 1).strip();
    }

    // Custom properties inherit, as in CSS.
    private @Nullable String customProperty(String name) {
        for (Element at = this; at != null; at = at.parentElement)
            if (at.style.containsKey(name)) return at.resolve(at.style.get(name));
        return null;
    }

    /** The class attribute as a set of tokens. */
    public final class ClassList {
        private Set<String> tokens() {
            String classes = getAttribute("class");
            return classes == null || classes.isBlank() ? new LinkedHashSet<>() : new LinkedHashSet<>(List.of(classes.strip().split("\\s+")));
        }

        public boolean contains(String token) {
            return tokens().contains(token);
        }

        public void toggle(String token, boolean present) {
            Set<String> tokens = tokens();
            if (present ? tokens.add(token) : tokens.remove(token)) setAttribute("class", String.join(" ", tokens));
        }
    }

    /** Inline styles with CSS inheritance for the text colour and custom properties; no style sheets. */
    public final class ComputedStyle {
        public final String color;

        private ComputedStyle() {
            String own = resolve(Element.this.style.get("color"));
            this.color = own != null && !own.equals("inherit") ? own
                    : Element.this.parentElement != null ? Element.this.parentElement.getComputedStyle().color : "#000000";
        }

        public @Nullable String getCustomProperty(String name) {
            return customProperty(name);
        }
    }

    /** A laid-out box in document pixels. */
    public static final class DOMRect {
        public final double left;
        public final double top;
        public final double right;
        public final double bottom;
        public final double width;
        public final double height;

        DOMRect(double left, double top, double width, double height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.right = left + width;
            this.bottom = top + height;
        }
    }

    public record Event(String type, Element target) {
    }
}
