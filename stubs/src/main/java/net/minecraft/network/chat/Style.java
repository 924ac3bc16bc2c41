// Stand-in for Minecraft's Style: colour and decorations of a text run; unset parts inherit from the parent.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jspecify.annotations.Nullable;

public record Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined, @Nullable Boolean strikethrough) {
    public static final Style EMPTY = new Style(null, null, null, null, null);

    public @Nullable TextColor getColor() {
        return this.color;
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(this.bold);
    }

    public boolean isItalic() {
        return Boolean.TRUE.equals(this.italic);
    }

    public boolean isUnderlined() {
        return Boolean.TRUE.equals(this.underlined);
    }

    public boolean isStrikethrough() {
        return Boolean.TRUE.equals(this.strikethrough);
    }

    public Style withColor(int rgb) {
        return new Style(new TextColor(rgb), this.bold, this.italic, this.underlined, this.strikethrough);
    }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> new Style(this.color, true, this.italic, this.underlined, this.strikethrough);
            case ITALIC -> new Style(this.color, this.bold, true, this.underlined, this.strikethrough);
            case UNDERLINE -> new Style(this.color, this.bold, this.italic, true, this.strikethrough);
            case STRIKETHROUGH -> new Style(this.color, this.bold, this.italic, this.underlined, true);
            case RESET -> EMPTY;
            default -> format.isColor() ? withColor(format.getColor()) : this;
        };
    }

    /** This style over a parent: what this one leaves unset comes from the parent. */
    public Style applyTo(Style parent) {
        return new Style(this.color != null ? this.color : parent.color, this.bold != null ? this.bold : parent.bold, this.italic != null ? this.italic : parent.italic,
                this.underlined != null ? this.underlined : parent.underlined, this.strikethrough != null ? this.strikethrough : parent.strikethrough);
    }
}
