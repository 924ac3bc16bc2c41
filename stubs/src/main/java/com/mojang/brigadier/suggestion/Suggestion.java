// Stand-in for Brigadier's Suggestion: text that replaces a range of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange range, String text, Message tooltip) {

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    // The same edit written over a wider range, padded with the input around it.
    public Suggestion expand(String command, StringRange range) {
        if (range.equals(this.range)) return this;
        String wide = command.substring(range.getStart(), this.range.getStart()) + text + command.substring(this.range.getEnd(), range.getEnd());
        return new Suggestion(range, wide, tooltip);
    }
}
