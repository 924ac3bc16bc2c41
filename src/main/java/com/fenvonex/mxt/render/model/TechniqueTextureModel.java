/*
 * Draws an item model whose page texture slots take art from the technique on the stack. The
 * codec-decoded Unbaked bakes the named model once as the plain base and hands the resolved model,
 * baker, tints and transform to the baked model so it can rebake later. update picks the base for
 * stacks without a technique key, and otherwise a variant that fill builds on first use and caches
 * by technique id. fill looks up candidate textures, keeps only stitched ones, maps them onto the
 * configured page slots and rebakes the top geometry with those slots overriding the model's own.
 */
package com.fenvonex.mxt.render.model;

import com.fenvonex.mxt.data.cultivation.Technique;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.saturn.profiling.LoggerDispatcher;
import com.fenvonex.saturn.profiling.LoggingLevel;
import com.mojang.logging.LogUtils;
import com.mojang.math.Transformation;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.color.item.ItemTintSources;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.renderer.item.CuboidItemModelWrapper;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.item.ModelRenderProperties;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterItemModelsEvent;

import org.joml.Matrix4fc;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Fills a model's page texture slots from the stack's
 * {@link MxtDataComponents#TECHNIQUE} component, leaving the model's own
 * page art alone wherever no technique art is stitched.
 *
 * <p>One variant is baked per technique id on first use and cached; stacks
 * without a technique draw the base model.
 */
@EventBusSubscriber(Dist.CLIENT)
public final class TechniqueTextureModel implements ItemModel {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("mxt", "technique_textures");

    private static final String PAGE_DIRECTORY = "item/technique/";
    private static final String PAGE_FALLBACK = "item/technique_book_page";
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Debug trace of where each technique's page art came from. */
    private static final LoggerDispatcher TRACE = LoggerDispatcher.of(LogUtils.getLogger(),
            LoggingLevel.DEBUG, LoggingLevel.NONE);

    private final ItemModel base;
    private final ModelBaker baker;
    private final ResolvedModel resolved;
    private final Pages pages;
    private final List<ItemTintSource> tints;
    private final ModelRenderProperties properties;
    private final Matrix4fc transformation;
    /**
     * Grows by one entry per distinct technique id rendered and is never cleared while this baked
     * model lives.
     */
    private final Map<Identifier, ItemModel> variants = new HashMap<>();

    private TechniqueTextureModel(ItemModel base, ItemModel.BakingContext context, ResolvedModel resolved, Pages pages, List<ItemTintSource> tints, ModelRenderProperties properties, Matrix4fc transformation) {
        this.base = base;
        // Taken from the same baking context Unbaked.bake used, so fill bakes variants against the
        // same baker as the base model.
        this.baker = context.blockModelBaker();
        this.resolved = resolved;
        this.pages = pages;
        this.tints = tints;
        this.properties = properties;
        this.transformation = transformation;
        // Report configured page slots the model does not have, since art for them can never be drawn.
        TextureSlots modelSlots = resolved.getTopTextureSlots();
        for (Optional<String> slot : List.of(pages.left(), pages.right())) {
            // A null material means the model declares no such slot; pages left unconfigured are
            // skipped. The problem is only logged, so baking still succeeds.
            if (slot.isPresent() && modelSlots.getMaterial(slot.get()) == null) {
                LOGGER.error("Model {} declares no texture slot {}, so that technique page has nowhere to land",
                        resolved.debugName(), slot.get());
            }
        }
    }

    @SubscribeEvent
    public static void register(RegisterItemModelsEvent event) {
        // Registers the Unbaked codec under mxt:technique_textures, so item model JSON of that
        // type decodes to Unbaked.
        event.register(ID, Unbaked.CODEC);
    }

    @Override
    public void update(@NonNull ItemStackRenderState output, @NonNull ItemStack item, @NonNull ItemModelResolver resolver, @NonNull ItemDisplayContext displayContext, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
        // Everything is delegated to the chosen model; the base and every variant share the same
        // tints, render properties and transformation.
        this.modelFor(item).update(output, item, resolver, displayContext, level, owner, seed);
    }

    private ItemModel modelFor(ItemStack stack) {
        Holder<Technique> holder = stack.get(MxtDataComponents.TECHNIQUE);
        // A holder without a registry key yields null here and so draws the base model, just like
        // a stack without the component.
        Identifier technique = holder == null ? null
                : holder.unwrapKey().map(ResourceKey::identifier).orElse(null);
        // computeIfAbsent bakes only on the first render of a technique id; later stacks with the
        // same id reuse that cached variant.
        return technique == null ? this.base : this.variants.computeIfAbsent(technique, this::fill);
    }

    private ItemModel fill(Identifier technique) {
        TextureSlots modelSlots = this.resolved.getTopTextureSlots();
        // Candidate art lives in the technique's namespace: for id a:b the left page is
        // a:item/technique/b_left and the right page is a:item/technique/b_right.
        Identifier left = art(technique, PAGE_DIRECTORY + technique.getPath() + "_left");
        Identifier right = art(technique, PAGE_DIRECTORY + technique.getPath() + "_right");
        // The shared fallback is a:item/technique_book_page, also looked up in the technique's
        // namespace rather than the model's.
        Identifier shared = art(technique, PAGE_FALLBACK);
        // Each page prefers its own art and falls back to the shared page texture.
        Map<String, Identifier> pageArt = new LinkedHashMap<>();
        // Order matters because collect never replaces a slot already in the map: per-page art
        // goes in first, so the shared texture only fills slots still empty, and if left and right
        // name the same slot, left art wins.
        collect(this.stitched(left) ? left : null, this.pages.left(), pageArt);
        collect(this.stitched(right) ? right : null, this.pages.right(), pageArt);
        Identifier sharedArt = this.stitched(shared) ? shared : null;
        collect(sharedArt, this.pages.left(), pageArt);
        collect(sharedArt, this.pages.right(), pageArt);
        if (pageArt.isEmpty())
            TRACE.log("Technique {} has no page art, so its pages stay as the model draws them", technique);
        else
            pageArt.forEach((slot, texture) ->
                    TRACE.log("Technique {} draws page slot {} from {}", technique, slot, texture));

        // Builds a slot layer holding only the page overrides, each texture wrapped as a Material.
        TextureSlots.Data.Builder overrides = new TextureSlots.Data.Builder();
        for (Map.Entry<String, Identifier> page : pageArt.entrySet())
            // Only override slots the model actually has.
            if (modelSlots.getMaterial(page.getKey()) != null)
                overrides.addTexture(page.getKey(), new Material(page.getValue()));

        /*
         * The overrides come first, then every model in the parent chain, so
         * references to inherited slots still resolve.
         */
        TextureSlots.Resolver resolver = new TextureSlots.Resolver();
        resolver.addFirst(overrides.build());
        // Walks from the top model to the root through parent(), stopping at the root's null
        // parent; addLast keeps the top model's slots ahead of its parents'.
        for (ResolvedModel current = this.resolved; current != null; current = current.parent())
            resolver.addLast(current.wrapped().textureSlots());

        // Only the top geometry is rebaked, with identity rotation and the top model's additional
        // properties. The render properties are reused from the base, so any value in them derived
        // from textures comes from the model's own slots, not from technique art.
        QuadCollection quads = this.resolved.getTopGeometry().bake(resolver.resolve(this.resolved), this.baker,
                BlockModelRotation.IDENTITY, this.resolved, this.resolved.getTopAdditionalProperties());
        return new CuboidItemModelWrapper(this.tints, quads, this.properties, this.transformation);
    }

    private Identifier art(Identifier technique, String path) {
        return Identifier.fromNamespaceAndPath(technique.getNamespace(), path);
    }

    private void collect(@Nullable Identifier texture, Optional<String> replace, Map<String, Identifier> out) {
        // Does nothing when there is no stitched texture, the page has no configured slot, or the
        // slot is already taken, so the first call for a slot wins.
        if (texture != null && !replace.isEmpty() && !out.containsKey(replace.get()))
            out.put(replace.get(), texture);
    }

    /**
     * Whether the texture was actually stitched: a material that is missing
     * resolves to the missing-texture sprite.
     */
    private boolean stitched(Identifier texture) {
        Material.Baked baked = this.baker.materials().get(new Material(texture), this.resolved);
        // A texture that failed to load resolves to the missing-texture sprite, so comparing
        // sprite names separates real art from the placeholder.
        return !Objects.equals(baked.sprite().contents().name(), MissingTextureAtlasSprite.getLocation());
    }

    /**
     * Decoded from item model JSON: model names the model to draw, transformation is optional and
     * composed with the transform passed to bake, tints default to an empty list, and pages is
     * required.
     */
    public record Unbaked(Identifier model, Optional<Transformation> transformation, List<ItemTintSource> tints, Pages pages) implements ItemModel.Unbaked {
        public static final MapCodec<Unbaked> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Identifier.CODEC.fieldOf("model").forGetter(Unbaked::model),
                Transformation.EXTENDED_CODEC.optionalFieldOf("transformation").forGetter(Unbaked::transformation),
                ItemTintSources.CODEC.listOf().optionalFieldOf("tints", List.of()).forGetter(Unbaked::tints),
                Pages.CODEC.fieldOf("pages").forGetter(Unbaked::pages)
        ).apply(i, Unbaked::new));

        @Override
        public @NonNull MapCodec<? extends ItemModel.Unbaked> type() {
            return CODEC;
        }

        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {
            // Marking the model as a dependency has the loader resolve it before baking, which is
            // what bake's baker.getModel call reads.
            resolver.markDependency(this.model);
        }

        @Override
        public @NonNull ItemModel bake(ItemModel.BakingContext context, @NonNull Matrix4fc transformation) {
            ModelBaker baker = context.blockModelBaker();
            ResolvedModel resolved = baker.getModel(this.model);
            TextureSlots textureSlots = resolved.getTopTextureSlots();
            QuadCollection quads = resolved.bakeTopGeometry(textureSlots, baker, BlockModelRotation.IDENTITY);
            ModelRenderProperties properties = ModelRenderProperties.fromResolvedModel(baker, resolved, textureSlots);
            // The caller's transform and this entry's optional transformation are composed once;
            // the result is shared by the base and every variant.
            Matrix4fc modelTransform = Transformation.compose(transformation, this.transformation);
            // The plain bake becomes the base drawn for stacks without a technique key, while the
            // resolved model, pages, tints and properties are handed over so fill can rebake with
            // overrides.
            return new TechniqueTextureModel(new CuboidItemModelWrapper(this.tints, quads, properties, modelTransform),
                    context, resolved, this.pages, this.tints, properties, modelTransform);
        }
    }

    /**
     * The texture slot each page draws from. Absent when the model has no
     * slot for that page.
     */
    public record Pages(Optional<String> left, Optional<String> right) {
        /**
         * Both keys are optional, so "pages": {} decodes to a Pages with nothing to replace, and
         * every technique variant then bakes with the model's own textures.
         */
        public static final Codec<Pages> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.optionalFieldOf("left").forGetter(Pages::left),
                Codec.STRING.optionalFieldOf("right").forGetter(Pages::right)
        ).apply(i, Pages::new));
    }
}
