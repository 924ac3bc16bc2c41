// Stand-in for Minecraft's FormattedText: text that can be walked run by run with each run's style.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    String getString();

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String contents);
    }
}
