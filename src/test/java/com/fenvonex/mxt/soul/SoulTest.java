/*
 * Tests soul entities and the mod's timed entities on a live Host server. souls gathers every
 * SoulEntity in the overworld, and tickUntilRemoved ticks until an entity is removed and checks
 * the exact tick count. The tests cover the soul create and reclaim commands, a soul left on
 * death, clearing a stale soul record when its owner loads again, the lifetime set in the server
 * config, and the lifetimes of storm clouds and meteors.
 */
package com.fenvonex.mxt.soul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.creature.CreatureTest;
import com.fenvonex.mxt.data.StormCloudOptions;
import com.fenvonex.mxt.entity.MeteorEntity;
import com.fenvonex.mxt.entity.SoulEntity;
import com.fenvonex.mxt.entity.StormCloudEntity;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtEntityTypes;
import com.fenvonex.mxt.registry.MxtItems;
import com.fenvonex.mxt.runtime.world.SoulAppearance;

import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Souls left and reclaimed, and the mod's timed entities. */
class SoulTest {
    private static List<SoulEntity> souls(Host host) {
        return StreamSupport.stream(host.server.overworld().getAllEntities().spliterator(), false)
                .filter(SoulEntity.class::isInstance).map(SoulEntity.class::cast).toList();
    }

    /**
     * Counts server ticks until the entity reports removed, capped at 100 so an entity that never
     * expires fails the count instead of hanging; a lifetime of 5 must give exactly 5.
     */
    private static void tickUntilRemoved(Host host, Entity entity, int expected) {
        int ticks = 0;
        while (!entity.isRemoved() && ticks < 100) {
            host.server.tickServer();
            ticks++;
        }
        assertEquals(expected, ticks);
    }

    @Test
    void createLeavesALookAlikeAndReclaimTakesItBack() {
        Host host = new Host();
        host.player().setItemInHand(InteractionHand.MAIN_HAND, MxtItems.BEAST_TAMING_BELL.toStack());
        // The soul copies the player's look: the entity type, the profile name and the item held
        // in the main hand.
        assertEquals(List.of("Dev left a soul"), host.run("/mxt soul create"));
        SoulEntity soul = souls(host).getFirst();
        SoulAppearance look = soul.appearance().orElseThrow();
        assertEquals(Identifier.parse("minecraft:player"), look.entityType());
        assertEquals("Dev", look.profile().orElseThrow().partialProfile().name());
        assertTrue(look.equipment().get(EquipmentSlot.MAINHAND).is(MxtItems.BEAST_TAMING_BELL.get()));
        // A second create is refused while the first soul exists.
        assertEquals(List.of("Dev cannot leave a soul"), host.run("/mxt soul create"));

        // Reclaiming removes the soul entity, and a further reclaim finds nothing to take back.
        assertEquals(List.of("Dev took back their soul"), host.run("/mxt soul reclaim @s"));
        assertTrue(soul.isRemoved());
        assertEquals(List.of("Dev has no soul to take back"), host.run("/mxt soul reclaim"));
    }

    @Test
    void aDeathLeavesASoulAndAnExpiredRecordIsClearedWhenItsOwnerComesBack() {
        // The datapack adds a plain damage type, test:blow, which the test uses to damage the wolf
        // with no attacker.
        Host host = new Host("datapacks/p/data/test/damage_type/blow.json", "{\"message_id\": \"blow\", \"exhaustion\": 0}");
        ServerLevel level = host.server.overworld();
        Wolf dying = CreatureTest.wolf(host);
        dying.hurtServer(level, new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.parse("test:blow"))), null, null), 100);
        // The 100 damage leaves a soul whose origin is the dying wolf's UUID.
        assertEquals(dying.getUUID(), souls(host).getFirst().origin().orElseThrow());

        // The owner is saved and leaves, as a wolf in an unloaded chunk does; its soul expires meanwhile.
        Wolf away = CreatureTest.wolf(host);
        // Creating a soul for the wolf by UUID sets the wolf's SOUL attachment to active, as the
        // check after loading shows.
        host.run("/mxt soul create " + away.getUUID());
        // The wolf is saved with that attachment before it is discarded, so the copy loaded later
        // still carries the active flag.
        TagValueOutput saved = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
        away.save(saved);
        away.discard();
        // 6000 ticks outlast the soul's lifetime, so no soul is left while the saved wolf still
        // records one.
        for (int i = 0; i < 6000; i++) host.server.tickServer();
        assertTrue(souls(host).isEmpty());
        Wolf back = EntityType.WOLF.create(level, EntitySpawnReason.LOAD);
        back.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), saved.buildResult()));
        assertTrue(back.getData(MxtAttachments.SOUL).active());
        // Loading restores the active flag, and only adding the wolf to the level clears it,
        // because its soul no longer exists.
        level.addFreshEntity(back);
        assertFalse(back.getData(MxtAttachments.SOUL).active());
    }

    @Test
    void theWorldsServerConfigShortensTheSoulLifetime() {
        Host host = new Host("serverconfig/mxt-server.toml", "[souls]\nlifetimeTicks = 20\n");
        host.run("/mxt soul create");
        // The config sets lifetimeTicks to 20, and the soul is removed after exactly 20 ticks.
        tickUntilRemoved(host, souls(host).getFirst(), 20);
    }

    @Test
    void stormCloudsAndMeteorsSpawnTickAndExpire() {
        Host host = new Host();
        ServerLevel level = host.server.overworld();
        // options(8F, 5) gives a cloud that the check below shows is removed after exactly 5
        // ticks.
        StormCloudEntity timed = StormCloudEntity.create(level, new Vec3(0, 100, 0), StormCloudOptions.Appearance.DEFAULT.options(8F, 5), null);
        // A tribulation cloud whose owner runs no tribulation dissolves at once and is gone after the fade.
        StormCloudEntity tribulation = StormCloudEntity.create(level, new Vec3(0, 100, 0), StormCloudOptions.DEFAULT, host.player());
        tribulation.bindToTribulation();
        assertTrue(level.addFreshEntity(timed) && level.addFreshEntity(tribulation));
        tickUntilRemoved(host, timed, 5);
        // The fade therefore takes 19 ticks here.
        tickUntilRemoved(host, tribulation, 19);

        MeteorEntity meteor = MxtEntityTypes.METEOR.get().create(level, EntitySpawnReason.TRIGGERED);
        meteor.setPos(0, 100, 0);
        meteor.setDeltaMovement(new Vec3(0, -1, 0));
        // At -1 a tick the meteor falls from y 100 to 99 in one tick, and a lifetime of 3 leaves 2
        // more ticks before it is removed.
        meteor.setLifetime(3);
        level.addFreshEntity(meteor);
        host.server.tickServer();
        assertEquals(99, meteor.getY());
        tickUntilRemoved(host, meteor, 2);
    }
}
