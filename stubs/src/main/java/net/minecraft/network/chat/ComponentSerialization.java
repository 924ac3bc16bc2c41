// Stand-in for Minecraft's ComponentSerialization: components in the game's JSON form ({"text"|"translate", "with",
// "fallback", style keys, "extra"}), as a codec for any format and as JSON text on the wire.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.ByteBuf;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Component input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, toJson(input)));
        }

        @Override
        public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(Pair.of(fromJson(ops.convertTo(JsonOps.INSTANCE, input)), ops.empty()));
            } catch (RuntimeException exception) {
                return DataResult.error(() -> "Not a component: " + input);
            }
        }
    };
    /**
     * Components go over the wire as JSON text. Minecraft's stream codec sends NBT and needs a
     * registry-aware buffer.
     */
    public static final StreamCodec<ByteBuf, Component> STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(text -> fromJson(JsonParser.parseString(text)), component -> toJson(component).toString());

    private ComponentSerialization() {
    }

    private static JsonElement toJson(Component component) {
        JsonObject json = new JsonObject();
        MutableComponent.Contents contents = ((MutableComponent) component).getContents();
        // A plain literal is still written as an object. Minecraft collapses unstyled text without
        // siblings to a bare string.
        if (contents.text() != null) json.addProperty("text", contents.text());
        else {
            json.addProperty("translate", contents.key());
            if (contents.fallback() != null) json.addProperty("fallback", contents.fallback());
            if (contents.args().length > 0) {
                JsonArray with = new JsonArray();
                for (Object arg : contents.args()) with.add(arg instanceof Component argument ? toJson(argument) : new JsonPrimitive(String.valueOf(arg)));
                json.add("with", with);
            }
        }
        Style style = component.getStyle();
        // Colours are always written as hex. Minecraft writes a named colour, such as gold, by its
        // name.
        if (style.color() != null) json.addProperty("color", String.format("#%06X", style.color().getValue()));
        if (style.bold() != null) json.addProperty("bold", style.bold());
        if (style.italic() != null) json.addProperty("italic", style.italic());
        if (style.underlined() != null) json.addProperty("underlined", style.underlined());
        if (style.strikethrough() != null) json.addProperty("strikethrough", style.strikethrough());
        if (!component.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            component.getSiblings().forEach(sibling -> extra.add(toJson(sibling)));
            json.add("extra", extra);
        }
        return json;
    }

    /** A bare string or number is literal text; throws on anything else that is not a component object. */
    private static MutableComponent fromJson(JsonElement element) {
        if (element.isJsonPrimitive()) return Component.literal(element.getAsString());
        // A JSON array throws here and decodes as an error. Minecraft reads a list as its first
        // element with the rest appended.
        JsonObject json = element.getAsJsonObject();
        MutableComponent component;
        if (json.has("translate")) {
            JsonArray with = json.has("with") ? json.getAsJsonArray("with") : new JsonArray();
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) args[i] = with.get(i).isJsonPrimitive() ? with.get(i).getAsString() : fromJson(with.get(i));
            component = Component.translatableWithFallback(json.get("translate").getAsString(), json.has("fallback") ? json.get("fallback").getAsString() : null, args);
        } else component = Component.literal(json.get("text").getAsString());
        component.setStyle(new Style(json.has("color") ? color(json.get("color").getAsString()) : null,
                flag(json, "bold"), flag(json, "italic"), flag(json, "underlined"), flag(json, "strikethrough")));
        if (json.has("extra")) json.getAsJsonArray("extra").forEach(sibling -> component.append(fromJson(sibling)));
        return component;
    }

    /** "#RRGGBB" or a colour's name, as "gold". */
    private static TextColor color(String name) {
        return new TextColor(name.startsWith("#") ? Integer.parseInt(name.substring(1), 16) : ChatFormatting.valueOf(name.toUpperCase(Locale.ROOT)).getColor());
    }

    private static Boolean flag(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsBoolean() : null;
    }
}
