// Stand-in for Minecraft's ItemModelResolver: bakes each item's model from the client resources on the classpath
// (assets/<ns>/items/, models/ and textures/) on first use, and fills a stack's render state with it.
package net.minecraft.client.renderer.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.geometry.UnbakedGeometry;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

public class ItemModelResolver {
    private static final Identifier ATLAS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    /** The game's built-in model that turns layerN textures into flat quads of tint index N. */
    private static final Identifier GENERATED = Identifier.withDefaultNamespace("item/generated");
    private final Map<Item, ItemModel> models = new HashMap<>();
    private final ModelBaker baker = new Baker();

    public void updateForTopItem(ItemStackRenderState output, ItemStack stack, ItemDisplayContext context, @Nullable ClientLevel level,
                                 @Nullable ItemOwner owner, int seed) {
        output.layers.clear();
        // The model is looked up by the item's registry key here; the game takes the id from the
        // stack's item model component and gets baked models from its model manager.
        if (!stack.isEmpty()) this.models.computeIfAbsent(stack.getItem(), this::bake).update(output, stack, this, context, level, owner, seed);
    }

    /** An item without a definition draws nothing. */
    private ItemModel bake(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        JsonObject definition = read(id.withPath("items/" + id.getPath() + ".json"));
        // The game draws its missing-item model in this case.
        if (definition == null) return (output, stack, resolver, context, level, owner, seed) -> {
        };
        ItemModel.Unbaked unbaked = ItemModels.CODEC.parse(JsonOps.INSTANCE, definition.get("model")).getOrThrow();
        unbaked.resolveDependencies(this.baker::getModel);
        return unbaked.bake(new ItemModel.BakingContext(this.baker), new Matrix4f());
    }

    private static @Nullable JsonObject read(Identifier file) {
        InputStream in = ItemModelResolver.class.getResourceAsStream("/assets/" + file.getNamespace() + "/" + file.getPath());
        if (in == null) return null;
        try (in) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Models by id with their parents; a texture is stitched when its png is there, else it draws as the missing texture. */
    private static final class Baker implements ModelBaker {
        private final Map<Identifier, ResolvedModel> resolved = new HashMap<>();

        @Override
        public ResolvedModel getModel(Identifier id) {
            ResolvedModel model = this.resolved.get(id);
            if (model == null) this.resolved.put(id, model = this.load(id));
            return model;
        }

        private ResolvedModel load(Identifier id) {
            JsonObject json = read(id.withPath("models/" + id.getPath() + ".json"));
            TextureSlots.Data.Builder slots = new TextureSlots.Data.Builder();
            if (json != null && json.has("textures"))
                for (Map.Entry<String, JsonElement> slot : json.getAsJsonObject("textures").entrySet())
                    slots.addTexture(slot.getKey(), new Material(Identifier.parse(slot.getValue().getAsString())));
            ResolvedModel parent = json != null && json.has("parent") ? this.getModel(Identifier.parse(json.get("parent").getAsString())) : null;
            TextureSlots.Data data = slots.build();
            // A model's own elements are never baked here: only item/generated makes quads, and
            // every other model takes its parent's geometry or none, where the game bakes the JSON
            // elements.
            return new Resolved(() -> data, parent, id.toString(), id.equals(GENERATED) ? Baker::generate : parent != null ? parent.getTopGeometry() : Baker::none);
        }

        private static QuadCollection generate(TextureSlots slots, ModelBaker baker, ModelState state, ResolvedModel model, ContextMap properties) {
            List<BakedQuad> quads = new ArrayList<>();
            // One flat quad per layer, over the unit square at z 0.5; the game's generator also
            // builds a back face and edge quads from the texture's pixels.
            List<Vector3fc> corners = List.of(new Vector3f(0, 0, 0.5F), new Vector3f(1, 0, 0.5F), new Vector3f(1, 1, 0.5F), new Vector3f(0, 1, 0.5F));
            for (int layer = 0; slots.getMaterial("layer" + layer) != null; layer++)
                quads.add(new BakedQuad(corners, baker.materials().get(slots.getMaterial("layer" + layer), model).sprite(), layer));
            return new QuadCollection(quads);
        }

        private static QuadCollection none(TextureSlots slots, ModelBaker baker, ModelState state, ResolvedModel model, ContextMap properties) {
            return new QuadCollection(List.of());
        }

        @Override
        public Materials materials() {
            return (material, owner) -> {
                Identifier name = material.sprite();
                boolean stitched = ItemModelResolver.class.getResource("/assets/" + name.getNamespace() + "/textures/" + name.getPath() + ".png") != null;
                return new Material.Baked(material, new TextureAtlasSprite(ATLAS, new SpriteContents(stitched ? name : MissingTextureAtlasSprite.getLocation())));
            };
        }
    }

    private record Resolved(UnbakedModel wrapped, @Nullable ResolvedModel parent, String debugName, UnbakedGeometry getTopGeometry) implements ResolvedModel {
        @Override
        public ContextMap getTopAdditionalProperties() {
            return ContextMap.EMPTY;
        }
    }
}
