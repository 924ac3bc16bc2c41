/*
 * Checks elemental damage in a server started from a small datapack. A strike whose damage type an
 * element lists is halved on a target that has that element, and it leaves some of the element
 * attached to the target. When the right element is already attached, the strike sets off a
 * reaction. The helpers resolve registry entries and parse JSON against the running server, so
 * each test first builds a Host from PACK and only then calls them. The second test drives the
 * same path through a data-defined action and also checks the element damage condition.
 */
package com.fenvonex.mxt.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.attachment.ElementAttachment;
import com.fenvonex.mxt.attachment.SpiritIdentityAttachment;
import com.fenvonex.mxt.creature.CreatureTest;
import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.wolf.Wolf;

import org.junit.jupiter.api.Test;

/** Strikes whose damage types elements claim: resistance, attachment and reactions. */
class ElementDamageTest {
    /**
     * Path prefix shared by every test-namespace file in PACK.
     */
    private static final String D = "datapacks/p/data/test/";
    /**
     * Alternating file paths and JSON contents. Fire claims two damage types: fire_strike attaches
     * 2 per hit and doom uses the default. The vanilla bypasses_resistance tag lists doom. The
     * steam reaction needs fire applied onto attached water and deals 3 steam damage.
     */
    private static final String[] PACK = {
            D + "damage_type/fire_strike.json", "{\"message_id\": \"fire\", \"exhaustion\": 0}",
            D + "damage_type/water_strike.json", "{\"message_id\": \"water\", \"exhaustion\": 0}",
            D + "damage_type/steam.json", "{\"message_id\": \"steam\", \"exhaustion\": 0}",
            D + "damage_type/doom.json", "{\"message_id\": \"doom\", \"exhaustion\": 0}",
            "datapacks/p/data/minecraft/tags/damage_type/bypasses_resistance.json", "{\"values\": [\"test:doom\"]}",
            D + "mxt/element/fire.json", "{\"damage_types\": [{\"type\": \"test:fire_strike\", \"attachment\": 2}, {\"type\": \"test:doom\"}]}",
            D + "mxt/element/water.json", "{\"damage_types\": [{\"type\": \"test:water_strike\"}]}",
            D + "mxt/element_reaction/steam.json", "{\"applied\": \"test:fire\", \"attached\": \"test:water\","
                    + " \"action\": {\"type\": \"saturn:damage\", \"damage_type\": \"test:steam\", \"amount\": 3}}",
            D + "mxt/spirit_root/fire_root.json", "{\"elements\": [{\"element\": \"test:fire\"}]}"
    };

    private static <T> T parse(Host host, Codec<T> codec, String json) {
        // Parses with the server's registry-aware context, so ids such as test:fire_root resolve
        // to loaded entries; getOrThrow fails the test on a document the codec rejects.
        return codec.parse(host.server.registryAccess().createSerializationContext(JsonOps.INSTANCE), JsonParser.parseString(json)).getOrThrow();
    }

    private static <T> Holder<T> holder(Host host, ResourceKey<Registry<T>> registry, String id) {
        // Throws when the id is not in the registry, so a mistyped id fails the test at once
        // instead of passing a null along.
        return host.server.registryAccess().lookupOrThrow(registry).getOrThrow(ResourceKey.create(registry, Identifier.parse(id)));
    }

    private static void strike(Host host, LivingEntity target, String type, float amount) {
        // The source has no causing or direct entity, so only the damage type decides the
        // resistance, the attachment and any reaction.
        target.hurtServer((ServerLevel) target.level(), new DamageSource(holder(host, Registries.DAMAGE_TYPE, type), null, null), amount);
    }

    private static double attached(Host host, LivingEntity target, String element) {
        ElementAttachment elements = target.getData(MxtAttachments.ELEMENTS);
        // The attachment is asked for the element's amount at the level's current game time, so
        // the value depends on when it is read.
        return elements.amount(holder(host, MxtResourceKeys.ELEMENT, element), target.level().getGameTime());
    }

    @Test
    void aStrikeIsWeakenedByTheTargetsOwnElementAndReactsWithWhatIsAttached() {
        Host host = new Host(PACK);
        ServerPlayer player = host.player();
        // A spirit identity holding fire_root gives the player the fire element, and that element
        // is what halves the fire strikes below.
        player.setData(MxtAttachments.SPIRIT_IDENTITY, parse(host, SpiritIdentityAttachment.CODEC.codec(), "{\"spirit_roots\": [\"test:fire_root\"]}"));
        // Worked numbers: 10 halved is 5, taking the player from 20 to 15, and the attachment of 2
        // halved leaves 1.
        strike(host, player, "test:fire_strike", 10);
        // Half of it, and the fire holds half as firmly on a fire cultivator.
        assertEquals(15, player.getHealth());
        assertEquals(1, attached(host, player, "test:fire"));
        // Damage that bypasses resistance is neither weakened nor attached.
        strike(host, player, "test:doom", 4);
        // The full 4 lands, from 15 to 11, because doom sits in bypasses_resistance even though
        // fire claims it.
        assertEquals(11, player.getHealth());

        Wolf wolf = CreatureTest.wolf(host);
        // water.json gives no attachment value, and the strike leaves 1 water on the wolf.
        strike(host, wolf, "test:water_strike", 1);
        assertEquals(1, attached(host, wolf, "test:water"));
        // Fire meets the water: the steam hurts for 3, uses up the water, and what fire is left stays.
        strike(host, wolf, "test:fire_strike", 1);
        // The strike's 1 and the steam's 3 come off in the same step.
        assertEquals(3, wolf.getHealth());
        assertEquals(0, attached(host, wolf, "test:water"));
        // The reaction spends 1 of the 2 fire against the 1 water, so 1 fire stays attached.
        assertEquals(1, attached(host, wolf, "test:fire"));
        // The water has gone, so fire has nothing left to react with.
        strike(host, wolf, "test:fire_strike", 1);
        // Only the strike's own 1 lands this time.
        assertEquals(2, wolf.getHealth());
    }

    @Test
    void damageTargetAndTheElementConditionWorkFromData() {
        Host host = new Host(PACK);
        Wolf wolf = CreatureTest.wolf(host);
        // The amount is a formula string, and 2 * 3 evaluates to 6.
        BiEntityAction action = parse(host, BiEntityAction.CODEC, "{\"type\": \"mxt:damage_target\", \"damage_type\": \"test:water_strike\", \"amount\": \"2 * 3\"}");
        action.execute(host.player(), wolf, FormulaContext.of(host.player()));
        // The wolf loses the formula's 6, and the action still attaches water just as a direct
        // strike does.
        assertEquals(2, wolf.getHealth());
        assertEquals(1, attached(host, wolf, "test:water"));

        DamageCondition water = parse(host, DamageCondition.CODEC, "{\"type\": \"mxt:element\", \"elements\": \"test:water\"}");
        // The condition matches by the element that claims the source's damage type; fire_strike
        // belongs to fire, so the next check fails.
        assertTrue(water.test(new DamageSource(holder(host, Registries.DAMAGE_TYPE, "test:water_strike"), null, null), 1));
        assertFalse(water.test(new DamageSource(holder(host, Registries.DAMAGE_TYPE, "test:fire_strike"), null, null), 1));
    }
}
