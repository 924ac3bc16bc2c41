/*
 * Adds up to two self-HUD resource bars from the client aura snapshot: stored aura and sensed
 * concentration. The current zone's ClientHud decides which bars exist and sets their anchor,
 * order, sprite row and inversion. Because collect runs once per anchor, a bar is added only when
 * its anchor matches the requested one. A single shared INSTANCE is used.
 */
package com.fenvonex.mxt.screen;

import com.fenvonex.mxt.data.aura.AuraZone;
import com.fenvonex.mxt.runtime.world.AuraClientState;
import com.fenvonex.saturn.data.SpriteIcon;
import com.fenvonex.saturn.data.resource.ResourceBar;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.data.resourcebar.builtin.context.SelfHudContext;
import com.fenvonex.saturn.data.resourcebar.builtin.renderdata.OriginsRenderData;
import com.fenvonex.saturn.screen.resourcebar.ResourceBarContributor;
import com.fenvonex.saturn.screen.resourcebar.ResourceBarRenderState;
import com.fenvonex.saturn.util.MiscUtil;

import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public final class AuraZoneBarContributor implements ResourceBarContributor {
    public static final AuraZoneBarContributor INSTANCE = new AuraZoneBarContributor();

    private AuraZoneBarContributor() {
    }

    @Override
    public void collect(LivingEntity renderedEntity, ResourceBarContext.Layout layout, ResourceBar.Anchor anchor, List<ResourceBarRenderState> output) {
        // Any layout other than SELF_HUD gets no bars, and renderedEntity is never read.
        if (layout != ResourceBarContext.Layout.SELF_HUD) return;
        AuraClientState.Snapshot snapshot = AuraClientState.current();
        // With no source zone, ClientHud.NONE is used.
        AuraZone.ClientHud hud = snapshot.source().map(Holder::value).map(AuraZone::clientHud).orElse(AuraZone.ClientHud.NONE);
        // Stored aura shows the actual concentration against the dynamic maximum, falling back to
        // the bar's configured maximum. Index 0 keeps it apart from the sensed bar.
        hud.storedAura().ifPresent(bar -> add(output, "stored_aura", 0, bar, snapshot.actualConcentration(), resolvedMaximum(snapshot.actualMaximum(), bar.maximum()), anchor));
        // Sensed concentration is always measured against the configured maximum, never a dynamic
        // one.
        hud.sensedConcentration().ifPresent(bar -> add(output, "sensed_concentration", 1, bar, snapshot.environmentConcentration(), bar.maximum(), anchor));
    }

    private static void add(List<ResourceBarRenderState> output, String id, int index, AuraZone.Bar definition, double current, double maximum, ResourceBar.Anchor anchor) {
        // Skips the bar on an anchor mismatch, a NaN or infinite value, or a maximum of zero or
        // less.
        if (definition.anchor() != anchor || !Double.isFinite(current) || !Double.isFinite(maximum) || maximum <= 0.0) {
            return;
        }
        // For example, "stored_aura" becomes mxt:stored_aura, with the label key
        // hud.mxt.resource_bar.stored_aura.
        Identifier identifier = Identifier.fromNamespaceAndPath("mxt", id);
        output.add(new ResourceBarRenderState(
                SelfHudContext.INSTANCE,
                definition.anchor(), definition.order(), identifier, index, current, 0.0, maximum,
                new OriginsRenderData(SpriteIcon.of(OriginsRenderData.DEFAULT_TEXTURE, false), definition.barIndex(),
                        OptionalInt.of(definition.barIndex()), definition.inverted()),
                0, 0, Optional.of(Component.translatable("hud.mxt.resource_bar." + id)), ResourceBar.ValueDisplay.NONE
        ));
    }

    private static double resolvedMaximum(double dynamic, double fallback) {
        // Uses the dynamic maximum only when MiscUtil.positive of it exceeds zero; otherwise the
        // configured one.
        return MiscUtil.positive(dynamic) > 0.0 ? dynamic : fallback;
    }
}
