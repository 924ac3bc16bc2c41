/*
 * Runs cultivation end to end in a Host built from PACK. It covers selecting a method, ticking the
 * server to add progress, breaking through realm stages either at once or on a trigger signal, and
 * stopping or restarting with the toggle payload. It also checks the code that reads this state:
 * formula variables, the realm condition, the information rows both live and from saved player
 * data, and the ability affinity hook driven by spirit-root elements. The numbers follow from
 * PACK: sit and train add 4 progress per tick, and qi_1 needs 10 progress plus a progression_level
 * signal.
 */
package com.fenvonex.mxt.cultivation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.mxt.Host;
import com.fenvonex.mxt.attachment.CultivationAttachment;
import com.fenvonex.mxt.attachment.SpiritIdentityAttachment;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.information.getter.MxtInformationGetter;
import com.fenvonex.mxt.data.trigger.MxtTriggerSignals;
import com.fenvonex.mxt.network.payload.CultivationToggleC2SPayload;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.cultivation.CultivationMethodService;
import com.fenvonex.mxt.screen.information.MxtPlayerView;
import com.fenvonex.saturn.api.AbilityHooks;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.runtime.trigger.Signal;
import com.fenvonex.saturn.runtime.trigger.TriggerDispatcher;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;

class CultivationTest {
    /**
     * Path prefix for every file in PACK, all in the test namespace.
     */
    private static final String D = "datapacks/pack/data/test/";
    /** One aura with two stages; leaving the first takes 10 progress and a progression-level signal. */
    private static final String[] PACK = {
            D + "saturn/resource/qi.json", "{\"maximum\": 100}",
            D + "saturn/ability/fireball.json", "{\"type\": \"test:strike\"}",
            D + "mxt/aura/qi.json", "{\"resource\": \"test:qi\", \"first_realm\": \"test:qi_1\"}",
            D + "mxt/realm_stage/qi_1.json", "{\"aura\": \"test:qi\", \"next\": \"test:qi_2\", \"breakthrough\": 10, \"minor_stages\": 2,"
                    + " \"conditions\": {\"triggers\": [{\"type\": \"mxt:progression_level\"}]}}",
            D + "mxt/realm_stage/qi_2.json", "{\"aura\": \"test:qi\", \"breakthrough\": 100}",
            D + "mxt/cultivation/sit.json", "{\"aura\": \"test:qi\", \"gain\": 4, \"regen\": 4, \"interval\": 1}",
            D + "mxt/cultivation/never.json", "{\"aura\": \"test:qi\", \"gain\": 1, \"condition\": {\"type\": \"saturn:constant\", \"value\": false}}",
            D + "saturn/resource/body.json", "{\"maximum\": 100}",
            D + "mxt/aura/body.json", "{\"resource\": \"test:body\", \"first_realm\": \"test:body_1\"}",
            D + "mxt/realm_stage/body_1.json", "{\"aura\": \"test:body\", \"next\": \"test:body_2\", \"breakthrough\": 4}",
            D + "mxt/realm_stage/body_2.json", "{\"aura\": \"test:body\", \"breakthrough\": 4}",
            D + "mxt/cultivation/train.json", "{\"aura\": \"test:body\", \"gain\": 4, \"regen\": 4, \"interval\": 1}",
            D + "mxt/cultivation/dry.json", "{\"aura\": \"test:body\", \"gain\": 4, \"interval\": 1}",
            D + "mxt/element/fire.json", "{\"color\": 16711680}",
            D + "mxt/spirit_root/fire_root.json", "{\"elements\": [{\"element\": \"test:fire\", \"weight\": 0.5}]}",
            D + "mxt/technique/sword.json", "{}",
            D + "mxt/ability_affinity/fireball.json", "{\"abilities\": \"test:fireball\", \"elements\": \"test:fire\"}",
            D + "damage_type/backlash.json", "{\"message_id\": \"magic\", \"exhaustion\": 0}",
            D + "saturn/trigger/backlash.json", "{\"trigger\": {\"type\": \"mxt:breakthrough\"}, \"action\": {\"type\": \"saturn:damage\", \"damage_type\": \"test:backlash\", \"amount\": 3}}"};

    static {
        // Registered in a static initializer so test:strike exists before any Host loads
        // saturn/ability/fireball.json, which names that type.
        Registry.register(SaturnRegistries.ABILITY_TYPE, Identifier.fromNamespaceAndPath("test", "strike"), Strike.CODEC);
    }

    /**
     * An ability type with no fields; its unit codec always decodes to the same instance.
     */
    record Strike() implements AbilityType {
        static final MapCodec<Strike> CODEC = MapCodec.unit(new Strike());

        @Override
        public MapCodec<Strike> codec() {
            return CODEC;
        }
    }

    private static <T> Holder<T> holder(Host host, ResourceKey<Registry<T>> registry, String path) {
        // Takes only the path, with the namespace fixed to test, and throws when the entry is
        // missing.
        return host.server.registryAccess().lookupOrThrow(registry).getOrThrow(ResourceKey.create(registry, Identifier.fromNamespaceAndPath("test", path)));
    }

    private static <T> T parse(Host host, Codec<T> codec, String json) {
        // The registry-aware context lets holder ids inside the JSON resolve; a decoding failure
        // throws.
        return codec.parse(host.server.registryAccess().createSerializationContext(JsonOps.INSTANCE), JsonParser.parseString(json)).getOrThrow();
    }

    /**
     * The method is selected before the first tick, and sit adds 4 per tick, so three steps give
     * 12 progress on qi.
     */
    private static Host cultivating(int steps) {
        Host host = new Host(PACK);
        host.run("/mxt cultivate select test:sit");
        for (int i = 0; i < steps; i++) host.server.tickServer();
        return host;
    }

    private static void giveFireRoot(Host host) {
        // fire_root carries fire at weight 0.5, which the affinity and information tests read
        // back.
        host.player().setData(MxtAttachments.SPIRIT_IDENTITY, parse(host, SpiritIdentityAttachment.CODEC.codec(), "{\"spirit_roots\": [\"test:fire_root\"]}"));
    }

    @Test
    void statusShowsTheSelectionAndSelectStartsOrAnswersWithTheFailure() {
        Host host = new Host(PACK);
        // A fresh player has no selection and no scheduled step.
        assertEquals(List.of("Cultivation: none; progress: none; next step at tick 0"), host.run("/mxt cultivate status"));
        // never's condition is a constant false, so the selection is refused with that condition's
        // message and nothing is selected.
        assertEquals(List.of("Cannot cultivate test:never: The surroundings do not allow this cultivation"), host.run("/mxt cultivate select test:never"));
        assertEquals(List.of("Now cultivating test:sit"), host.run("/mxt cultivate select test:sit"));
        // Read right after selecting so the status after one tick can be predicted; with an
        // interval of 1, the next step moves one tick later.
        long next = host.player().getData(MxtAttachments.CULTIVATION).nextCultivateTick();
        host.server.tickServer();
        // One tick of sit adds its gain of 4.
        assertEquals(List.of("Cultivation: test:sit; progress: test:qi=4.00; next step at tick " + (next + 1)), host.run("/mxt cultivate status"));
    }

    @Test
    void progressWaitsAtTheBreakthroughForItsTrigger() {
        Host host = cultivating(3);
        ServerPlayer player = host.player();
        CultivationAttachment data = player.getData(MxtAttachments.CULTIVATION);
        Holder<Aura> qi = holder(host, MxtResourceKeys.AURA, "qi");
        // Three ticks of 4 make 12, already past the breakthrough of 10, but the stage holds
        // because its trigger has not come.
        assertEquals(12.0, data.cultivationProgress(qi));
        assertEquals(holder(host, MxtResourceKeys.REALM_STAGE, "qi_1"), data.realmStage(qi));
        // A signal of another type is not the stage's trigger.
        TriggerDispatcher.fire(Signal.of(MxtTriggerSignals.BREAKTHROUGH, player, FormulaContext.of(player)));
        assertEquals(holder(host, MxtResourceKeys.REALM_STAGE, "qi_1"), data.realmStage(qi));
        // progression_level is the trigger type the stage lists, so the player moves to qi_2 and
        // spends 10 of the progress, leaving 12 - 10 = 2.
        TriggerDispatcher.fire(Signal.of(MxtTriggerSignals.PROGRESSION_LEVEL, player, FormulaContext.of(player)));
        assertEquals(holder(host, MxtResourceKeys.REALM_STAGE, "qi_2"), data.realmStage(qi));
        assertEquals(2.0, data.cultivationProgress(qi));
    }

    @Test
    void stageWithoutTriggersBreaksThroughAtOnceAndTheLastStageStays() {
        Host host = new Host(PACK);
        ServerPlayer player = host.player();
        Holder<Aura> body = holder(host, MxtResourceKeys.AURA, "body");
        CultivationAttachment data = player.getData(MxtAttachments.CULTIVATION);
        // Without regen there is no resource to refine, and natural regeneration stands aside.
        host.run("/mxt cultivate select test:dry");
        host.server.tickServer();
        assertEquals(0.0, data.cultivationProgress(body));
        assertTrue(CultivationMethodService.handlesNaturalRegeneration(player, body));
        // train adds 4, which meets body_1's breakthrough of 4 in one tick, and body_1 lists no
        // trigger, so it advances at once.
        host.run("/mxt cultivate select test:train");
        host.server.tickServer();
        // Breaking through fires the breakthrough signal; the backlash rule deals 3, taking the
        // player from 20 health to 17.
        assertEquals(holder(host, MxtResourceKeys.REALM_STAGE, "body_2"), data.realmStage(body));
        // The datapack's rule on the breakthrough signal ran its action on the player.
        assertEquals(17.0f, player.getHealth());
        // The breakthrough spent all 4 of the progress.
        assertEquals(0.0, data.cultivationProgress(body));
        host.server.tickServer();
        host.server.tickServer();
        // body_2 has no next stage, so two more ticks pile up 8 progress, double its breakthrough,
        // and the stage does not change.
        assertEquals(holder(host, MxtResourceKeys.REALM_STAGE, "body_2"), data.realmStage(body));
        assertEquals(8.0, data.cultivationProgress(body));
    }

    @Test
    void togglePayloadStopsAndStartsTheSelectedCultivation() {
        Host host = new Host(PACK);
        // Cleared so output holds only the toggle's reply.
        host.output.clear();
        // Each send is followed by a tick before any state is read.
        ClientPacketDistributor.sendToServer(new CultivationToggleC2SPayload());
        host.server.tickServer();
        assertEquals(List.of("No cultivation is selected"), host.output);
        host.run("/mxt cultivate select test:sit");
        CultivationAttachment data = host.player().getData(MxtAttachments.CULTIVATION);
        ClientPacketDistributor.sendToServer(new CultivationToggleC2SPayload());
        host.server.tickServer();
        // With sit selected, the first toggle stops cultivating and the second resumes the same
        // selection.
        assertFalse(data.cultivating());
        ClientPacketDistributor.sendToServer(new CultivationToggleC2SPayload());
        host.server.tickServer();
        assertTrue(data.cultivating());
    }

    @Test
    void realmAndElementFormulaVariablesReadThePlayer() {
        Host host = cultivating(1);
        ServerPlayer player = host.player();
        // The context carries the qi resource as well as the player.
        FormulaContext context = FormulaContext.of(player).withResource(holder(host, SaturnResourceKeys.RESOURCE, "qi"));
        NumberProvider formula = parse(host, NumberProvider.CODEC, "\"realm * 100 + cultivation_progress + caster_element_fire * 10 + caster_element_count\"");
        // After one tick, the progress of 4 is the whole value, so the realm and element terms add
        // nothing yet.
        assertEquals(4.0, formula.evaluate(context));
        giveFireRoot(host);
        // The root alone adds 11 through the two element terms, raising 4 to 15.
        assertEquals(15.0, formula.evaluate(context));
        host.server.tickServer();
        host.server.tickServer();
        // Two more ticks bring progress to 12, and the signal then breaks through to qi_2 with 2
        // left.
        TriggerDispatcher.fire(Signal.of(MxtTriggerSignals.PROGRESSION_LEVEL, player, context));
        // 113 is the realm term of 100, plus progress 2, plus the same 11 from the element terms.
        assertEquals(113.0, formula.evaluate(context));
        // This pack defines no water element, and the variable evaluates to NaN rather than a
        // number.
        assertTrue(Double.isNaN(parse(host, NumberProvider.CODEC, "\"caster_element_water\"").evaluate(context)));
    }

    @Test
    void realmConditionComparesTheStageAndMinorStage() {
        Host host = new Host(PACK);
        EntityCondition first = parse(host, EntityCondition.CODEC, "{\"type\": \"mxt:realm\", \"realm\": \"test:qi_1\"}");
        // secondOrAbove passes for qi_2 or any later stage.
        EntityCondition secondOrAbove = parse(host, EntityCondition.CODEC, "{\"type\": \"mxt:realm\", \"realm\": \"test:qi_2\", \"comparison\": \"greater_than_or_equal\"}");
        EntityCondition lateFirst = parse(host, EntityCondition.CODEC, "{\"type\": \"mxt:realm\", \"realm\": \"test:qi_1\", \"min_minor_stage\": 1}");
        ServerPlayer player = host.player();
        FormulaContext context = FormulaContext.of(player);
        // With no stage the player counts as in the first realm, and has reached no minor stage.
        assertTrue(first.test(player, context));
        assertFalse(lateFirst.test(player, context));
        host.run("/mxt cultivate select test:sit");
        // Three ticks give 12 progress in qi_1, which is enough for minor stage 1 of its two.
        for (int i = 0; i < 3; i++) host.server.tickServer();
        assertTrue(lateFirst.test(player, context));
        assertFalse(secondOrAbove.test(player, context));
        // The signal moves the player to qi_2, which satisfies secondOrAbove and no longer matches
        // qi_1 exactly.
        TriggerDispatcher.fire(Signal.of(MxtTriggerSignals.PROGRESSION_LEVEL, player, context));
        assertTrue(secondOrAbove.test(player, context));
        assertFalse(first.test(player, context));
    }

    @Test
    void informationRowsAreTheSameLiveAndFromSavedData() {
        Host host = cultivating(1);
        ServerPlayer player = host.player();
        // A root and a learned technique are added so every row has content to compare.
        giveFireRoot(host);
        player.getData(MxtAttachments.TECHNIQUE).learn(holder(host, MxtResourceKeys.TECHNIQUE, "sword"));
        Map<String, MxtPlayerView.Row> live = MxtInformationGetter.INSTANCE.capture(player).value().orElseThrow();
        // The rows come in this fixed order.
        assertEquals(List.of("realm", "cultivation_progress", "spirit_roots", "techniques"), List.copyOf(live.keySet()));
        assertEquals("test:qi: test:qi_1", live.get("realm").values().getFirst().getString());
        assertEquals("test:fire_root(test:fire 0.5)", live.get("spirit_roots").values().getFirst().getString());
        // The player is saved through its own save path, with registry context so holders are
        // written by id.
        TagValueOutput saved = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, host.server.registryAccess());
        player.saveWithoutId(saved);
        ViewValue<Map<String, MxtPlayerView.Row>> read = MxtInformationGetter.INSTANCE.readSaved(
                new SavedPlayerViewContext(saved.buildResult(), host.server.registryAccess(), new SavedPlayerViewContext.Meta(Optional.empty())));
        // The saved read is marked SAVED and must render the same text as the live capture.
        assertEquals(ValueOrigin.SAVED, read.origin());
        assertEquals(text(live), text(read.value().orElseThrow()));
    }

    private static Map<String, List<String>> text(Map<String, MxtPlayerView.Row> rows) {
        // Components are reduced to strings so the maps compare by text; toMap drops key order,
        // which only the live check covers.
        return rows.entrySet().stream().collect(java.util.stream.Collectors.toMap(Map.Entry::getKey,
                entry -> entry.getValue().values().stream().map(value -> value.getString()).toList()));
    }

    @Test
    void affinityScalesAnAbilityByThePlayersElements() {
        Host host = new Host(PACK);
        ServerPlayer player = host.player();
        Holder<Ability> fireball = holder(host, SaturnResourceKeys.ABILITY, "fireball");
        // The mod's hooks are looked up under mxt:abilities in the registered map.
        AbilityHooks hooks = AbilityHooks.REGISTERED.get(Identifier.fromNamespaceAndPath("mxt", "abilities"));
        // With no element, the affinity gives a multiplier of 0 and validation refuses the
        // ability.
        assertEquals(0.0, hooks.damageMultiplier(player, fireball));
        assertFalse(hooks.validate(fireball.value(), player, FormulaContext.of(player)));
        giveFireRoot(host);
        // With fire_root, the multiplier equals fire's weight of 0.5 and the ability passes
        // validation.
        assertEquals(0.5, hooks.damageMultiplier(player, fireball));
        assertTrue(hooks.validate(fireball.value(), player, FormulaContext.of(player)));
    }
}
