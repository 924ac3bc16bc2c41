// Stand-in for Minecraft's ItemStack: an item, a count and the components patched over the item's defaults.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.ItemCapability;

import org.jspecify.annotations.Nullable;

public final class ItemStack implements ItemInstance {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    /** {id, count, components}; the empty stack is saved without an id. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("id").forGetter(stack -> stack.isEmpty() ? Optional.empty() : Optional.of(stack.item)),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStack::getComponentsPatch)
    ).apply(i, (item, count, components) -> item.filter(present -> present != Items.AIR).map(present -> {
        ItemStack stack = new ItemStack(present, count);
        stack.applyComponents(components);
        return stack;
    }).orElse(EMPTY)));
    /** Count, item id, then the patch; a count of 0 is the empty stack. Components without a stream codec are left out. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buffer) {
            int count = buffer.readVarInt();
            if (count <= 0) return EMPTY;
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getOptional(buffer.readIdentifier()).orElseThrow(), count);
            for (int i = buffer.readVarInt(); i > 0; i--) {
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(buffer.readIdentifier()).orElseThrow();
                stack.patch.put(type, buffer.readBoolean() ? Optional.of(Objects.requireNonNull(type.streamCodec()).decode(buffer)) : Optional.empty());
            }
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ItemStack stack) {
            if (stack.isEmpty()) {
                buffer.writeVarInt(0);
                return;
            }
            buffer.writeVarInt(stack.count);
            // Items and component types are written as identifiers, where Minecraft sends registry
            // ids.
            buffer.writeIdentifier(BuiltInRegistries.ITEM.getKey(stack.item));
            Map<DataComponentType<?>, Optional<?>> sent = new LinkedHashMap<>(stack.patch);
            sent.entrySet().removeIf(entry -> entry.getValue().isPresent() && entry.getKey().streamCodec() == null);
            buffer.writeVarInt(sent.size());
            sent.forEach((type, value) -> {
                buffer.writeIdentifier(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
                buffer.writeBoolean(value.isPresent());
                value.ifPresent(present -> encodeValue(buffer, type, present));
            });
        }
    };

    private final Item item;
    private int count;
    // An empty Optional removes one of the item's default components.
    private final Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    private static <T> void encodeValue(RegistryFriendlyByteBuf buffer, DataComponentType<T> type, Object value) {
        Objects.requireNonNull(type.streamCodec()).encode(buffer, (T) value);
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        // Compares the raw item fields. Two empty stacks of different items therefore differ here,
        // while Minecraft's check treats any two empty stacks as the same.
        return first.item == second.item && first.patch.equals(second.patch);
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return first.isEmpty() ? second.isEmpty() : first.count == second.count && isSameItemSameComponents(first, second);
    }

    /** Refuses a stack larger than its item allows. */
    public static DataResult<ItemStack> validateStrict(ItemStack stack) {
        // Only the count is checked here; Minecraft's check also validates the stack's components.
        return stack.count > stack.getMaxStackSize()
                ? DataResult.error(() -> "Item stack with stack size of " + stack.count + " was larger than maximum: " + stack.getMaxStackSize())
                : DataResult.success(stack);
    }

    public boolean isEmpty() {
        return this.item == Items.AIR || this.count <= 0;
    }

    public Item getItem() {
        return this.isEmpty() ? Items.AIR : this.item;
    }

    public int getCount() {
        return this.isEmpty() ? 0 : this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        this.setCount(this.count + amount);
    }

    public void shrink(int amount) {
        this.grow(-amount);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, this.getCount());
        ItemStack part = this.copyWithCount(taken);
        this.shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return this.copyWithCount(this.count);
    }

    public ItemStack copyWithCount(int count) {
        if (this.isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(this.item, count);
        copy.patch.putAll(this.patch);
        return copy;
    }

    public int getMaxStackSize() {
        // Reads the item's default size, so a component patch cannot change it. Minecraft reads
        // the stack's own max stack size component.
        return this.getItem().getDefaultMaxStackSize();
    }

    public boolean is(Item item) {
        return this.getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(this.getItem()).is(tag);
    }

    /** Every stand-in item is available whatever features are enabled. */
    public boolean isItemEnabled(FeatureFlagSet enabledFeatures) {
        return !this.isEmpty();
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return this.getItem().use(level, player, hand);
    }

    public int getUseDuration(LivingEntity entity) {
        return this.getItem().getUseDuration(this, entity);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return this.getItem().finishUsingItem(this, level, entity);
    }

    public Component getHoverName() {
        Component name = this.get(DataComponents.CUSTOM_NAME);
        return name != null ? name : this.getItem().getName(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        Optional<?> patched = this.patch.get(type);
        if (patched != null) return (T) patched.orElse(null);
        return (T) this.item.components.get(type);
    }

    /** Sets (or with null, removes) a component and returns the previous value. */
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        T previous = this.get(type);
        Object fallback = this.item.components.get(type);
        if (Objects.equals(value, fallback)) this.patch.remove(type);
        else this.patch.put(type, Optional.ofNullable(value));
        return previous;
    }

    public <T> @Nullable T set(Supplier<? extends DataComponentType<T>> type, @Nullable T value) {
        return this.set(type.get(), value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyComponents(DataComponentPatch changes) {
        changes.entrySet().forEach(entry -> this.set((DataComponentType) entry.getKey(), entry.getValue().orElse(null)));
    }

    public DataComponentPatch getComponentsPatch() {
        DataComponentPatch.Builder builder = DataComponentPatch.builder();
        this.patch.forEach((type, value) -> put(builder, type, value));
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void put(DataComponentPatch.Builder builder, DataComponentType<T> type, Optional<?> value) {
        if (value.isPresent()) builder.set(type, (T) value.get());
        else builder.remove(type);
    }

    /** Replaces the whole patch, as a snapshot is put back. */
    public void restorePatch(DataComponentPatch patch) {
        this.patch.clear();
        this.applyComponents(patch);
    }

    public <T, C> @Nullable T getCapability(ItemCapability<T, C> capability, C context) {
        return capability.getCapability(this, context);
    }

    @Override
    public String toString() {
        return this.getCount() + " " + this.getItem();
    }
}
