/*
 * Sends a configured chat or action-bar message to a formation's entity on each interval call. It
 * only does so when that entity is a server-side player who passes the recipients condition. The
 * record is built from data through CODEC, where a missing channel defaults to CHAT and a missing
 * interval_ticks defaults to 20.
 */
package com.fenvonex.mxt.data.formation.builtin;

import com.fenvonex.mxt.data.formation.FormationActionType;
import com.fenvonex.mxt.data.formation.FormationIntervals;
import com.fenvonex.mxt.runtime.formation.FormationActionContext;
import com.fenvonex.saturn.data.MessageChannel;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public record SendMessageFormationAction(Component message, MessageChannel channel, EntityCondition recipients,
                                         int intervalTicks) implements FormationActionType {
    /**
     * The message field is required. The channel, recipients and interval fields fall back to
     * defaults, so a minimal entry needs only "message".
     */
    public static final MapCodec<SendMessageFormationAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                    MiscCodecs.TRANSLATABLE_COMPONENT.fieldOf("message").forGetter(SendMessageFormationAction::message),
                    MessageChannel.CODEC.optionalFieldOf("channel", MessageChannel.CHAT).forGetter(SendMessageFormationAction::channel),
                    EntityCondition.optionalCodec("recipients").forGetter(SendMessageFormationAction::recipients),
                    FormationIntervals.CODEC.optionalFieldOf("interval_ticks", 20).forGetter(SendMessageFormationAction::intervalTicks)
            ).apply(i, SendMessageFormationAction::new));

    @Override
    public MapCodec<SendMessageFormationAction> codec() {
        return CODEC;
    }

    @Override
    public void interval(FormationActionContext context) {
        // Non-player entities and players who fail the recipients test, evaluated with the
        // context's entity context, are skipped silently. A formation can therefore target mixed
        // entities without errors.
        if (!(context.entity() instanceof ServerPlayer player) || !this.recipients.test(player, context.entityContext())) return;
        // The boolean from channel.actionBar() is passed as the overlay flag. True shows the text
        // above the hotbar; false puts it in the chat log.
        player.sendSystemMessage(this.message, this.channel.actionBar());
    }
}
