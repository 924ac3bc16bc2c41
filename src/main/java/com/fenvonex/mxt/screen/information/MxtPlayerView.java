/*
 * Builds the MXT sections as Rows from attachment data that may be null. Each section method puts
 * at most one Row into a shared ordered map under its MxtPlayerInformation key. capture calls them
 * in a fixed order for a live player. When player is null, the methods skip minor stages,
 * breakthrough status and curse display conditions. Row rejects an empty value list, so every
 * method checks its values before building one. Notes become a single newline-joined tooltip.
 */
package com.fenvonex.mxt.screen.information;

import com.fenvonex.mxt.attachment.CultivationAttachment;
import com.fenvonex.mxt.attachment.CurseHolderAttachment;
import com.fenvonex.mxt.attachment.SpiritIdentityAttachment;
import com.fenvonex.mxt.attachment.TechniqueAttachment;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.data.cultivation.Physique;
import com.fenvonex.mxt.data.cultivation.RealmStage;
import com.fenvonex.mxt.data.cultivation.SpiritRoot;
import com.fenvonex.mxt.data.cultivation.Technique;
import com.fenvonex.mxt.data.curse.Curse;
import com.fenvonex.mxt.data.information.getter.MxtInformationGetter;
import com.fenvonex.mxt.data.quality.ItemQuality;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.runtime.cultivation.CultivationService;
import com.fenvonex.mxt.runtime.item.QualityService;
import com.fenvonex.saturn.data.information.InformationRow;
import com.fenvonex.saturn.runtime.resource.ResourceService;
import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.TooltipText;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.FormulaContexts;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.Object2DoubleMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * The MXT cultivation sections as snapshot rows, shared by the live capture and
 * the saved-player view. When no player is given, the methods leave out what
 * only a live player can supply.
 */
public final class MxtPlayerView {
    public static final MxtInformationGetter INFORMATION = MxtInformationGetter.INSTANCE;

    /**
     * Opaque ARGB, the same as InformationCollector.Entry's default color.
     */
    private static final int VALUE_COLOR = 0xFFE0E4EC;
    /**
     * Grey used for element names of a switched-off spirit root.
     */
    private static final int SWITCHED_OFF_COLOR = 0xFF6E7681;
    /**
     * Green used for a progress value whose breakthrough conditions are met.
     */
    private static final int READY_COLOR = 0xFF55FF55;

    private MxtPlayerView() {}

    /** The coarse realm per flow chain; only the live view adds the minor stage. */
    static void realm(@Nullable CultivationAttachment cultivation, @Nullable Player player, Map<String, Row> rows) {
        // Merging both key sets lists a chain present in both maps once: progress chains come
        // first, then stage-only chains.
        Set<Holder<Aura>> chains = new LinkedHashSet<>();
        if (cultivation != null) {
            chains.addAll(cultivation.cultivationProgresses().keySet());
            chains.addAll(cultivation.realmStages().keySet());
        }
        if (chains.isEmpty()) {
            // No chains at all: the player is shown as mortal.
            rows.put(MxtPlayerInformation.REALM, new Row(List.of(Component.translatable("info.mxt.mortal")), Optional.empty(), InformationRow.Tone.NORMAL));
            return;
        }
        // The formula context exists only for a live player; minorStage is never reached without
        // one.
        FormulaContext context = player == null ? null : FormulaContexts.forEntity(player);
        List<Component> values = new ArrayList<>();
        for (Holder<Aura> chain : chains) {
            // Hidden chains are skipped; if every chain is hidden, no realm row is written at all,
            // not even "mortal".
            if (!chain.value().showCultivationInfo()) continue;
            // cultivation is non-null here, because chains can only be non-empty when it was
            // given.
            Holder<RealmStage> stage = cultivation.realmStage(chain);
            Component name = stage == null ? Component.translatable("info.mxt.mortal") : DefinitionText.nameOrId(stage);
            Component minor = player == null ? null : minorStage(player, chain, cultivation, stage, context);
            // name is typed as Component, so copy() supplies a mutable one to append to; stage
            // "Foundation" with minor "Early" becomes "Foundation Early".
            if (minor != null) name = name.copy().append(" ").append(minor);
            // Each chain becomes one value, "<resource name>: <stage>".
            values.add(DefinitionText.nameOrId(chain.value().resource()).copy().append(": ").append(name));
        }
        if (!values.isEmpty()) rows.put(MxtPlayerInformation.REALM, new Row(values, Optional.empty(), InformationRow.Tone.NORMAL));
    }

    @Nullable
    private static Component minorStage(Player player, Holder<Aura> chain, CultivationAttachment cultivation, @Nullable Holder<RealmStage> stage, FormulaContext context) {
        // A chain with no realm stage has no minor stage either.
        if (stage == null) return null;
        // The entity context is narrowed to this chain's resource before the minor stage is
        // evaluated.
        FormulaContext resourceContext = ResourceService.formulaContext(player, chain.value().resource(), context);
        double index = CultivationService.minorStage(chain, cultivation, resourceContext);
        // NaN means no minor stage. Otherwise the index is truncated, so 2.7 gives 2, and an
        // unresolved stage name leaves the bare stage.
        return Double.isNaN(index) ? null : DefinitionText.resolved(DefinitionText.minorStage(stage, (int) index)).orElse(null);
    }

    static void progress(@Nullable CultivationAttachment cultivation, @Nullable Player player, Map<String, Row> rows) {
        // Unlike the other sections, progress always yields a row, using "-" when there is nothing
        // to list.
        if (cultivation == null || cultivation.cultivationProgresses().isEmpty()) {
            rows.put(MxtPlayerInformation.PROGRESS, new Row(List.of(Component.literal("-")), Optional.empty(), InformationRow.Tone.NORMAL));
            return;
        }
        FormulaContext context = player == null ? null : FormulaContexts.forEntity(player);
        List<Component> values = new ArrayList<>();
        List<Component> notes = new ArrayList<>();
        // Set if any chain meets its conditions; it turns the whole row's tone POSITIVE.
        boolean ready = false;
        for (Object2DoubleMap.Entry<Holder<Aura>> entry : cultivation.cultivationProgresses().object2DoubleEntrySet()) {
            Holder<Aura> chain = entry.getKey();
            if (!chain.value().showCultivationInfo()) continue;
            boolean conditionsMet = false;
            if (player != null) {
                // Breakthrough status needs a live player; the saved view shows plain values in
                // VALUE_COLOR with no notes.
                CultivationService.BreakthroughStatus status = CultivationService.breakthroughStatusForChain(player, chain, context);
                conditionsMet = status.conditionsMet();
                ready |= conditionsMet;
                // A note is added only once the threshold is reached: "ready" if conditions are
                // met, otherwise "conditions unmet".
                if (status.reached())
                    notes.add(Component.translatable(conditionsMet ? "info.mxt.breakthrough.ready" : "info.mxt.breakthrough.conditions_unmet"));
            }
            values.add(DefinitionText.nameOrId(chain.value().resource()).copy()
                    .append(": " + String.format("%.2f", entry.getDoubleValue()))
                    .withColor(conditionsMet ? READY_COLOR : VALUE_COLOR));
        }
        // If no chain is visible, no row is written; an empty notes list means no tooltip.
        if (!values.isEmpty()) rows.put(MxtPlayerInformation.PROGRESS, new Row(values, joined(notes), ready ? InformationRow.Tone.POSITIVE : InformationRow.Tone.NORMAL));
    }

    static void spiritRoots(@Nullable SpiritIdentityAttachment identity, Map<String, Row> rows) {
        // No row at all when the identity or its roots are missing.
        if (identity == null || identity.spiritRoots().isEmpty()) return;
        MutableComponent line = Component.empty();
        List<Component> notes = new ArrayList<>();
        List<Holder<SpiritRoot>> roots = identity.spiritRoots();
        // All roots share one value line, comma-separated, in the identity's order.
        for (int index = 0; index < roots.size(); index++) {
            Holder<SpiritRoot> root = roots.get(index);
            if (index > 0) line.append(", ");
            boolean active = identity.isSpiritRootEnabled(root);
            // Switched-off roots are drawn dark grey.
            line.append(heldName(DefinitionText.nameOrId(root), active));
            // Element names in parentheses; a weight of 1 is left out.
            List<SpiritRoot.ElementWeight> elements = root.value().elements();
            if (!elements.isEmpty()) {
                MutableComponent names = Component.empty();
                for (int elementIndex = 0; elementIndex < elements.size(); elementIndex++) {
                    SpiritRoot.ElementWeight element = elements.get(elementIndex);
                    if (elementIndex > 0) names.append("/");
                    names.append(Component.empty()
                            .append(DefinitionText.nameOrId(element.element()))
                            .append(element.weight() == 1.0D ? Component.empty() : Component.literal(" " + TooltipText.number(element.weight())))
                            .withColor(active ? element.element().value().color() : SWITCHED_OFF_COLOR));
                }
                line.append(Component.literal("(").append(names).append(")"));
            }
            // One note per root, so tooltip lines follow the order of the line.
            notes.add(identityNote(root, root.value().quality(), active));
        }
        rows.put(MxtPlayerInformation.SPIRIT_ROOTS, new Row(List.of(line), joined(notes), InformationRow.Tone.NORMAL));
    }

    static void physiques(@Nullable SpiritIdentityAttachment identity, Map<String, Row> rows) {
        if (identity == null || identity.physiques().isEmpty()) return;
        // Duplicates are shown once, with their count.
        List<Holder<Physique>> held = identity.physiques();
        // LinkedHashSet keeps first-seen order: held [A, B, A] gives distinct [A, B].
        List<Holder<Physique>> distinct = new ArrayList<>(new LinkedHashSet<>(held));
        MutableComponent line = Component.empty();
        List<Component> notes = new ArrayList<>();
        for (int index = 0; index < distinct.size(); index++) {
            Holder<Physique> physique = distinct.get(index);
            if (index > 0) line.append(", ");
            boolean active = identity.isPhysiqueEnabled(physique);
            line.append(heldName(DefinitionText.nameOrId(physique), active));
            // Counts matches in the full list by Holder equality, so A above shows as "A ×2".
            int stacks = Collections.frequency(held, physique);
            if (stacks > 1) line.append(" ×" + stacks);
            notes.add(identityNote(physique, physique.value().quality(), active));
        }
        rows.put(MxtPlayerInformation.PHYSIQUES, new Row(List.of(line), joined(notes), InformationRow.Tone.NORMAL));
    }

    static void techniques(@Nullable TechniqueAttachment techniques, Map<String, Row> rows) {
        if (techniques == null || techniques.learnedTechniques().isEmpty()) return;
        List<Component> names = new ArrayList<>();
        // Each learned technique is its own value, in attachment order.
        for (Holder<Technique> technique : techniques.learnedTechniques()) names.add(DefinitionText.nameOrId(technique));
        rows.put(MxtPlayerInformation.TECHNIQUES, new Row(names, Optional.empty(), InformationRow.Tone.NORMAL));
    }

    /**
     * Lists the held curses with their sources and duration; with a live player,
     * only curses whose display condition holds are shown.
     */
    static void curses(@Nullable CurseHolderAttachment holder, @Nullable Player player, @Nullable Long gameTime, Map<String, Row> rows) {
        if (holder == null) return;
        // Used only to test display conditions, which are skipped when there is no player.
        FormulaContext context = player == null ? null : FormulaContext.of(player);
        List<Component> values = new ArrayList<>();
        List<Component> notes = new ArrayList<>();
        for (Map.Entry<Holder<Curse>, CurseHolderAttachment.State> entry : holder.instances().entrySet()) {
            // Without a live player every held curse is shown, since the condition cannot be
            // evaluated.
            if (player != null && !entry.getKey().value().displayCondition().test(player, context)) continue;
            Component name = DefinitionText.nameOrId(entry.getKey());
            if (entry.getValue().stacks() > 1) name = name.copy().append(" ×" + entry.getValue().stacks());
            values.add(name);
            // One tooltip note per shown curse, in the same order as the values.
            notes.add(curseTooltip(holder.sources().of(entry.getKey()), entry.getValue(), gameTime));
        }
        // The curses row always uses the WARNING tone.
        if (!values.isEmpty()) rows.put(MxtPlayerInformation.CURSES, new Row(values, joined(notes), InformationRow.Tone.WARNING));
    }

    private static Component curseTooltip(Set<Identifier> sources, CurseHolderAttachment.State state, @Nullable Long gameTime) {
        // Sources are sorted, so the text does not depend on set order; "-" when there are none.
        String from = sources.stream().map(Identifier::toString).sorted().reduce((first, next) -> first + ", " + next).orElse("-");
        Component line = Component.translatable("info.mxt.curse.source", from);
        // A negative expiry marks the curse permanent whatever the game time. Otherwise the
        // remaining time is expiresAt minus gameTime, floored at 0: expiresAt 1200 gives 200 at
        // game time 1000 and 0 at 1500.
        if (state.expiresAt() < 0L) return line.copy().append("\n").append(Component.translatable("info.mxt.curse.permanent"));
        // Without a game time the remaining duration is unknown, so the line stands alone.
        return gameTime == null ? line : line.copy().append("\n")
                .append(Component.translatable("info.mxt.curse.remaining", Math.max(0L, state.expiresAt() - gameTime)));
    }

    private static Component identityNote(Holder<?> holder, Optional<Holder<ItemQuality>> quality, boolean active) {
        MutableComponent note = DefinitionText.nameOrId(holder);
        // Parts are joined with " · ", e.g. "Name · Quality · switched off".
        quality.ifPresent(tier -> note.append(" · ").append(QualityService.displayName(tier)));
        if (!active) note.append(" · ").append(Component.translatable("info.mxt.switched_off"));
        // The whole note, quality text included, is shown in grey.
        return note.withStyle(ChatFormatting.GRAY);
    }

    private static MutableComponent heldName(MutableComponent name, boolean active) {
        // withStyle styles and returns the same component passed in.
        return active ? name : name.withStyle(ChatFormatting.DARK_GRAY);
    }

    private static Optional<Component> joined(List<Component> notes) {
        // No notes means no tooltip rather than an empty one.
        if (notes.isEmpty()) return Optional.empty();
        MutableComponent result = Component.empty();
        for (int index = 0; index < notes.size(); index++) {
            if (index > 0) result.append("\n");
            result.append(notes.get(index));
        }
        return Optional.of(result);
    }

    /** One section: its values, an optional tooltip and a tone. */
    public record Row(List<Component> values, Optional<Component> tooltip, InformationRow.Tone tone) {
        /**
         * tooltip may be absent; a missing tone decodes as NORMAL.
         */
        public static final Codec<Row> CODEC = RecordCodecBuilder.create(i -> i.group(
                ComponentSerialization.CODEC.listOf().fieldOf("values").forGetter(Row::values),
                ComponentSerialization.CODEC.optionalFieldOf("tooltip").forGetter(Row::tooltip),
                InformationRow.Tone.CODEC.optionalFieldOf("tone", InformationRow.Tone.NORMAL).forGetter(Row::tone)
        ).apply(i, Row::new));

        public Row {
            // The copy is immutable and rejects null elements.
            values = List.copyOf(values);
            if (values.isEmpty()) throw new IllegalArgumentException("An information row needs at least one value");
        }
    }

    /**
     * Captures the MXT sections from a live player's attachments.
     */
    public static Map<String, Row> capture(Player player) {
        // Insertion order fixes the section order: realm, progress, spirit roots, physiques,
        // techniques, curses.
        Map<String, Row> rows = new LinkedHashMap<>();
        // getExistingData does not create the attachment; a missing one is passed as null and the
        // section methods handle it.
        CultivationAttachment cultivation = player.getExistingData(MxtAttachments.CULTIVATION).orElse(null);
        realm(cultivation, player, rows);
        progress(cultivation, player, rows);
        SpiritIdentityAttachment identity = player.getExistingData(MxtAttachments.SPIRIT_IDENTITY).orElse(null);
        spiritRoots(identity, rows);
        physiques(identity, rows);
        techniques(player.getExistingData(MxtAttachments.TECHNIQUE).orElse(null), rows);
        // The current game time lets the curse tooltips show remaining duration.
        curses(player.getExistingData(MxtAttachments.CURSE_HOLDER).orElse(null), player, player.level().getGameTime(), rows);
        return rows;
    }
}
