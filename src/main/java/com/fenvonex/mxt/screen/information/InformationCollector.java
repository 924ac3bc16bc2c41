/*
 * Gathers display entries for one player into an ordered list. Every single-entry overload ends in
 * add(Entry), which keeps only fulfilled entries, and addAll applies the same filter, so the list
 * never holds an empty entry. getEntries hands out a copy, so callers cannot change the collected
 * list. getData reads an attachment straight from the wrapped player.
 */
package com.fenvonex.mxt.screen.information;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;

import org.jetbrains.annotations.Nullable;

/**
 * Collects the information entries for one player, keeping only entries that
 * have a non-empty name or value.
 */
public final class InformationCollector {
    private final Player player;
    /**
     * Entries keep insertion order and are only ever appended.
     */
    private final List<Entry> entries = new LinkedList<>();

    public InformationCollector(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return this.player;
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return this.player.getData(type);
    }

    public List<Entry> getEntries() {
        // List.copyOf gives an unmodifiable snapshot; later adds do not show up in it.
        return List.copyOf(this.entries);
    }

    public InformationCollector add(Entry entry) {
        // A null entry throws here, because fulfilled() is called on it before anything is stored.
        if (entry.fulfilled()) this.entries.add(entry);
        return this;
    }

    public InformationCollector add(@Nullable Component name, Component value) {
        return this.add(new Entry(name, value));
    }

    public InformationCollector add(@Nullable Component name, Component value, int color, @Nullable Component tooltip) {
        // A null tooltip becomes Optional.empty(), so the record never holds a null tooltip.
        return this.add(new Entry(name, value, color, Optional.ofNullable(tooltip)));
    }

    public InformationCollector add(String key, Component value) {
        // The key becomes a translatable name; the entry is still kept if the key translates to
        // nothing but the value has text.
        return this.add(Component.translatable(key), value);
    }

    public InformationCollector add(String key, String value) {
        return this.add(key, Component.literal(value));
    }

    public InformationCollector add(Component value) {
        // The cast selects the Component overload rather than the String one; with no name, the
        // entry is kept only if the value's text is non-empty.
        return this.add((Component) null, value);
    }

    public InformationCollector addAll(List<Entry> entries) {
        // The same filter as add(Entry), applied to each element in the order given.
        entries.stream().filter(Entry::fulfilled).forEach(this.entries::add);
        return this;
    }

    public record Entry(@Nullable Component name, Component value, int color, Optional<Component> tooltip) {
        public Entry(@Nullable Component name, Component value) {
            // Default text color, opaque ARGB, the same as MxtPlayerView's VALUE_COLOR.
            this(name, value, 0xFFE0E4EC, Optional.empty());
        }

        public boolean fulfilled() {
            // Kept when either text is non-empty: name null and value "" gives false, while name
            // "Realm" and value "" gives true; a null value throws.
            return (this.name != null && !this.name.getString().isEmpty()) || !this.value.getString().isEmpty();
        }

        @Nullable
        public Component name() {
            return this.name;
        }
    }
}
