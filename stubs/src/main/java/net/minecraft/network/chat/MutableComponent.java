// Stand-in for Minecraft's MutableComponent: a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import org.jspecify.annotations.Nullable;

public class MutableComponent implements Component {
    private final Contents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(Contents contents) {
        this.contents = contents;
    }

    public Contents getContents() {
        return this.contents;
    }

    @Override
    public Style getStyle() {
        return this.style;
    }

    @Override
    public List<Component> getSiblings() {
        return this.siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) this.style = this.style.applyFormat(format);
        return this;
    }

    public MutableComponent withColor(int rgb) {
        this.style = this.style.withColor(rgb);
        return this;
    }

    @Override
    public MutableComponent copy() {
        // Siblings are copied deeply. Minecraft's copy puts the same sibling objects in a new
        // list.
        MutableComponent copy = new MutableComponent(this.contents);
        copy.style = this.style;
        this.siblings.forEach(sibling -> copy.siblings.add(sibling.copy()));
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(this.contents.resolve());
        this.siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style own = this.style.applyTo(parent);
        Optional<T> result = consumer.accept(own, this.contents.resolve());
        for (Component sibling : this.siblings) {
            if (result.isPresent()) return result;
            result = sibling.visit(consumer, own);
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // This compares resolved text and own style, not contents and siblings as Minecraft does,
        // so literal "ab" equals "a" with sibling "b".
        return other instanceof MutableComponent component && component.getString().equals(getString()) && component.style.equals(this.style);
    }

    @Override
    public int hashCode() {
        return getString().hashCode();
    }

    @Override
    public String toString() {
        // This gives plain text, where Minecraft prints a debug form of contents, style and
        // siblings.
        return getString();
    }

    /** Literal text, or a translation key with its fallback and arguments ("%s" and "%1$s" take them in turn). */
    public record Contents(@Nullable String text, @Nullable String key, @Nullable String fallback, Object[] args) {
        String resolve() {
            if (this.text != null) return this.text;
            String format = Language.getInstance().getOrDefault(this.key, this.fallback != null ? this.fallback : this.key);
            StringBuilder out = new StringBuilder();
            int next = 0;
            for (int i = 0; i < format.length(); i++) {
                char c = format.charAt(i);
                if (c != '%' || i + 1 >= format.length()) {
                    out.append(c);
                    continue;
                }
                char n = format.charAt(i + 1);
                if (n == '%') {
                    out.append('%');
                    i++;
                } else if (n == 's') {
                    out.append(arg(next++));
                    i++;
                } else if (Character.isDigit(n) && format.indexOf("$s", i) > i) {
                    int end = format.indexOf("$s", i);
                    out.append(arg(Integer.parseInt(format.substring(i + 1, end)) - 1));
                    i = end + 1;
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }

        private String arg(int index) {
            if (index < 0 || index >= this.args.length) return "";
            Object arg = this.args[index];
            return arg instanceof Component component ? component.getString() : String.valueOf(arg);
        }
    }
}
