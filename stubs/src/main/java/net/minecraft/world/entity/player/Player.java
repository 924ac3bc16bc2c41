// Stand-in for Minecraft's Player: a living entity driven by a person, with a profile, an inventory, abilities and skin settings.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class Player extends LivingEntity {
    protected static final EntityDataAccessor<Byte> DATA_PLAYER_MODE_CUSTOMISATION = SynchedEntityData.defineId(Player.class, EntityDataSerializers.BYTE);
    /** The armour's inventory slots, feet first, as in the game. */
    private static final int ARMOR_START = 36;
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    /**
     * A plain field here, so other clients never see a change; the game keeps the main arm in
     * synced entity data.
     */
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
        this.inventoryMenu = new InventoryMenu(this.inventory, !level.isClientSide(), this);
        this.containerMenu = this.inventoryMenu;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_PLAYER_MODE_CUSTOMISATION, (byte) 0);
    }

    public abstract GameType gameMode();

    public GameProfile getGameProfile() {
        return this.gameProfile;
    }

    public ResolvableProfile getProfile() {
        return ResolvableProfile.createResolved(this.gameProfile);
    }

    @Override
    public Component getName() {
        return Component.literal(this.gameProfile.name());
    }

    /** Uses the held item on the entity: a living target gets the item's own interaction. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        // The game first lets the entity handle the interaction itself and only then tries the
        // item; here the entity's own interaction is never asked.
        ItemStack stack = getItemInHand(hand);
        return entity instanceof LivingEntity target ? stack.getItem().interactLivingEntity(stack, this, target, hand) : InteractionResult.PASS;
    }

    /** Only the server opens menus. */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    public Abilities getAbilities() {
        return this.abilities;
    }

    public boolean mayBuild() {
        return this.abilities.mayBuild;
    }

    public boolean isLocalPlayer() {
        return false;
    }

    public boolean isModelPartShown(PlayerModelPart part) {
        return (getEntityData().get(DATA_PLAYER_MODE_CUSTOMISATION) & part.getMask()) == part.getMask();
    }

    public HumanoidArm getMainArm() {
        return this.mainArm;
    }

    public void setMainArm(HumanoidArm arm) {
        this.mainArm = arm;
    }

    /** A player's hands and armour are inventory slots. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        int index = inventorySlot(slot);
        return index < 0 ? super.getItemBySlot(slot) : this.inventory.getItem(index);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        int index = inventorySlot(slot);
        if (index < 0) super.setItemSlot(slot, stack);
        else this.inventory.setItem(index, stack);
    }

    private int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> this.inventory.getSelectedSlot();
            case OFFHAND -> Inventory.SLOT_OFFHAND;
            case FEET, LEGS, CHEST, HEAD -> ARMOR_START + slot.ordinal() - EquipmentSlot.FEET.ordinal();
            default -> -1;
        };
    }

    /** Players respawn where they stand rather than leave the level. */
    @Override
    protected void tickDeath() {
        // In the game a dead player stays dead until its client asks to respawn, which puts a new
        // player at its spawn point.
        if (++this.deathTime >= 20) {
            setHealth(getMaxHealth());
            this.deathTime = 0;
        }
    }
}
