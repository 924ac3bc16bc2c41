package com.fenvonex.mxt.screen.aui;

import com.sighs.apricityui.init.Element;

import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

import org.jetbrains.annotations.Nullable;

/**
 * Small DOM accessors that skip writes which would not change anything.
 *
 * <p>Each helper reads the current value first, then writes only on a real
 * change, so unchanged frames do not emit redundant inline style, text, or
 * class mutations.
 */
public final class AuiElements {
    private AuiElements() {
    }

    /** Applies one inline style property when its value changed. */
    public static void style(@Nullable Element element, String property, String value) {
        if (element == null) return;
        if (value.equals(element.getInlineStylePropertyValue(property))) return;
        element.setInlineStyleProperty(property, value);
    }

    /** Replaces the text when it changed or when the element has child elements. */
    public static void setText(@Nullable Element element, String text) {
        if (element == null) return;
        // A text match alone does not skip the write while spans are present, so the write still
        // happens then.
        if (element.getChildren().isEmpty() && text.equals(element.getTextContent())) return;
        element.setTextContent(text);
    }

    /**
     * Applies Minecraft component text and styling to one child span per non-empty run.
     *
     * <p>Only foreground color, bold, italic, underline and strikethrough are mapped.
     */
    public static void setText(@Nullable Element element, FormattedText text) {
        if (element == null) return;
        // Clears plain text set through the string overload, so it does not render beside the new
        // spans.
        if (element.getChildren().isEmpty()) setText(element, "");
        // A one-slot array so the visitor can count the spans filled so far; after the visit it
        // equals the number of non-empty runs.
        int[] index = {0};
        text.visit((style, contents) -> {
            // Empty runs get no span, so span positions follow only the non-empty runs.
            if (contents.isEmpty()) return Optional.empty();
            // Reuses the span already at this position and appends a new one only when the text
            // has more runs than before.
            Element run = index[0] < element.getChildren().size()
                    ? element.getChildren().get(index[0])
                    : element.appendChild(new Element(element.getOwnerDocument(), "span"));
            setText(run, contents);
            style(run, "white-space", "pre");
            style(run, "flex-shrink", "0");
            // Every property is written on each pass, because a reused span would otherwise keep
            // the styling of the run it held before.
            style(run, "color", style.getColor() == null
                    ? "inherit"
                    : AuiStyles.textColor(run, style.getColor().getValue()));
            style(run, "font-weight", style.isBold() ? "bold" : "normal");
            style(run, "font-style", style.isItalic() ? "oblique" : "normal");
            // With both flags set this gives "underline line-through"; strikethrough alone gives "
            // line-through", trimmed below; with neither it gives "none".
            String decoration = style.isUnderlined() ? "underline" : "";
            if (style.isStrikethrough()) decoration += " line-through";
            style(run, "text-decoration-line", decoration.isBlank() ? "none" : decoration.trim());
            index[0]++;
            return java.util.Optional.empty();
        }, net.minecraft.network.chat.Style.EMPTY);
        while (element.getChildren().size() > index[0]) {
            // Drop spans left over from a previous, longer text.
            element.removeChild(element.getLastElementChild());
        }
    }

    /** Toggles one class when its state changed. */
    public static void setClass(@Nullable Element element, String token, boolean present) {
        if (element == null) return;
        if (element.getClassList().contains(token) == present) return;
        element.getClassList().toggle(token, present);
    }

    /** Updates disabled state without writing the DOM attribute every frame. */
    public static void setDisabled(@Nullable Element element, boolean disabled) {
        if (element == null) return;
        if (element.hasAttribute("disabled") == disabled) return;
        element.setDisabled(disabled);
    }
}
