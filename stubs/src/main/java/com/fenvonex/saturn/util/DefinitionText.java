// Stand-in for the framework's DefinitionText: translated names of datapack definitions. A definition "ns:path" of registry
// "rns:rpath" is named by "<rpath>.<ns>.<path>" ('/' as '.'), its description by "<name key>.description" and its minor stages
// by "<name key>.minor_stage.<index>".
package com.fenvonex.saturn.util;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

public final class DefinitionText {
    private DefinitionText() {
    }

    private static String nameKey(Holder<?> holder) {
        return holder.unwrapKey().map(DefinitionText::nameKey).orElse("saturn.inline");
    }

    private static String nameKey(ResourceKey<?> key) {
        Identifier id = key.identifier();
        return (key.registry().getPath() + "." + id.getNamespace() + "." + id.getPath()).replace('/', '.');
    }

    /** The translated name, falling back to the id. */
    public static MutableComponent nameOrId(Holder<?> holder) {
        return Component.translatableWithFallback(nameKey(holder), HolderHelper.id(holder).toString());
    }

    public static String description(Holder<?> holder) {
        return nameKey(holder) + ".description";
    }

    public static String minorStage(@Nullable Holder<?> stage, int index) {
        return stage == null ? "" : nameKey(stage) + ".minor_stage." + index;
    }

    /** The key's translation, or empty when the language has none. */
    public static Optional<MutableComponent> resolved(String key) {
        return Language.getInstance().has(key) ? Optional.of(Component.translatable(key)) : Optional.empty();
    }
}
