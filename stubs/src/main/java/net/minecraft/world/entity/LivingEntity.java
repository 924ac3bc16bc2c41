// Stand-in for Minecraft's LivingEntity: an entity with health, equipment and item use, hurt and killed through NeoForge's events.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity implements ItemOwner {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final RandomSource random = RandomSource.create();
    private float health;
    public int hurtTime;
    public int deathTime;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    /**
     * Defines nothing here; the game's LivingEntity syncs health and its living flags through this
     * builder, where health here is a plain field.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public RandomSource getRandom() {
        return this.random;
    }

    // Health, damage and death.

    public float getHealth() {
        return this.health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public float getMaxHealth() {
        // Fixed at 20 here; the game reads the max health attribute, so it changes with modifiers.
        return 20.0F;
    }

    public boolean isDeadOrDying() {
        return this.health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && !isDeadOrDying();
    }

    /** The game's damage path: invulnerability, NeoForge's incoming-damage event, health, then death. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Unlike the game, there is no hurt cooldown, armor, absorption or blocking between the
        // event and the health loss.
        if (isInvulnerable() || isDeadOrDying()) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled() || !(event.getAmount() > 0.0F)) return false;
        setHealth(getHealth() - event.getAmount());
        this.hurtTime = 10;
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** A cancelled death event keeps the entity alive, on 1 health unless a listener healed it. */
    public void die(DamageSource source) {
        // Only the event is posted here; the game's die also drops loot and credits the killer.
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled() && isDeadOrDying()) setHealth(1.0F);
    }

    @Override
    public void tick() {
        super.tick();
        this.yBodyRotO = this.yBodyRot;
        this.yHeadRotO = this.yHeadRot;
        if (this.hurtTime > 0) this.hurtTime--;
        if (isDeadOrDying()) tickDeath();
        else if (!this.useItem.isEmpty()) tickUsingItem();
    }

    /** Twenty ticks after death the body goes, as in the game. */
    protected void tickDeath() {
        if (++this.deathTime >= 20 && !level().isClientSide()) remove(RemovalReason.KILLED);
    }

    // Equipment.

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public void setYBodyRot(float rot) {
        this.yBodyRot = rot;
    }

    public void setYHeadRot(float rot) {
        this.yHeadRot = rot;
    }

    /** Attributes have no modifiers here, so every entity has each attribute's default. */
    public double getAttributeValue(Holder<Attribute> attribute) {
        return attribute.value().getDefaultValue();
    }

    public float getScale() {
        // Fixed at 1 here, where the game reads the scale attribute.
        return 1.0F;
    }

    public boolean isFallFlying() {
        return false;
    }

    // Using items: the held stack ticks down, with NeoForge's tick event each tick and its finish event at the end.

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        this.useItem = stack;
        this.usedHand = hand;
        // No Start event is posted here; NeoForge posts LivingEntityUseItemEvent.Start, which can
        // change the duration or stop the use from starting.
        this.useItemRemaining = stack.getUseDuration(this);
    }

    public boolean isUsingItem() {
        return !this.useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return this.useItem;
    }

    public void stopUsingItem() {
        this.useItem = ItemStack.EMPTY;
        this.useItemRemaining = 0;
    }

    private void tickUsingItem() {
        if (getItemInHand(this.usedHand) != this.useItem) {
            stopUsingItem();
            return;
        }
        if (NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(this, this.useItem, this.useItemRemaining)).isCanceled()) {
            stopUsingItem();
        } else if (--this.useItemRemaining <= 0) {
            // As NeoForge does, listeners see the stack as it was before using it up.
            ItemStack used = this.useItem.copy();
            ItemStack result = this.useItem.finishUsingItem(level(), this);
            result = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, used, 0, result)).getResultStack();
            stopUsingItem();
            setItemInHand(this.usedHand, result);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", this.health);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        setHealth(input.getFloatOr("Health", getMaxHealth()));
    }
}
