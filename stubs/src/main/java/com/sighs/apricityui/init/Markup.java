// Stand-in for ApricityUI's page parser: reads HTML-like markup (tags, attributes, text; comments and declarations skipped).
package com.sighs.apricityui.init;

import com.sighs.apricityui.element.Canvas;
import com.sighs.apricityui.element.Item;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses with a stack of open elements rooted at the parent: unescaped text is added to the
 * innermost open element's text, each tag becomes an element appended to it and pushed unless
 * self-closed or void, and a closing tag pops to the nearest open match, or does nothing without
 * one.
 */
final class Markup {
    private static final Pattern TAG = Pattern.compile("<([\\w:-]+)((?:\\s+[\\w:-]+(?:\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>\"']*[^\\s>\"'/]))?)*)\\s*(/?)>");
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>\"']*[^\\s>\"'/])))?");
    private static final Set<String> EMPTY = Set.of("input", "br", "img", "hr", "meta", "link");

    private Markup() {
    }

    /** Appends the parsed elements to the parent; text goes to the element it sits in. */
    static void parse(String markup, Element parent) {
        Deque<Element> open = new ArrayDeque<>();
        open.push(parent);
        int at = 0;
        while (at < markup.length()) {
            int start = markup.indexOf('<', at);
            String text = markup.substring(at, start < 0 ? markup.length() : start).strip();
            if (!text.isEmpty()) open.peek().text += unescape(text);
            if (start < 0) break;
            if (markup.startsWith("<!--", start)) {
                at = end(markup, "-->", start);
            } else if (markup.startsWith("</", start)) {
                String name = markup.substring(start + 2, Math.max(start + 2, markup.indexOf('>', start))).strip();
                for (Element element : open)
                    if (element != parent && element.tagName.equalsIgnoreCase(name)) {
                        while (open.pop() != element) ;
                        break;
                    }
                at = end(markup, ">", start);
            } else {
                Matcher tag = TAG.matcher(markup).region(start, markup.length());
                if (!tag.lookingAt()) {
                    // <!DOCTYPE ...>, <?xml ...?> and stray brackets.
                    at = end(markup, ">", start);
                    continue;
                }
                String name = tag.group(1).toLowerCase(Locale.ROOT);
                Element element = switch (name) {
                    case "canvas" -> new Canvas(parent.getOwnerDocument());
                    case "item" -> new Item(parent.getOwnerDocument());
                    default -> new Element(parent.getOwnerDocument(), name);
                };
                Matcher attribute = ATTRIBUTE.matcher(tag.group(2));
                while (attribute.find()) {
                    String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
                    element.setAttribute(attribute.group(1), value == null ? "" : unescape(value));
                }
                open.peek().appendChild(element);
                if (tag.group(3).isEmpty() && !EMPTY.contains(name)) open.push(element);
                at = tag.end();
            }
        }
    }

    private static int end(String markup, String close, int from) {
        int end = markup.indexOf(close, from);
        return end < 0 ? markup.length() : end + close.length();
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }
}
