/*
 * Supplies a player's information rows, keyed by string, as a view value. They are read either
 * live from a player entity or from saved player data. The enum has a single constant, and its
 * MapCodec.unit codec writes no fields and always decodes back to INSTANCE. VALUE_CODEC is the
 * codec for the row map itself.
 */
package com.fenvonex.mxt.data.information.getter;

import com.fenvonex.mxt.screen.information.MxtPlayerView;
import com.fenvonex.mxt.screen.information.MxtSavedPlayerView;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public enum MxtInformationGetter implements EntityValueGetter<Map<String, MxtPlayerView.Row>> {
    INSTANCE;

    public static final MapCodec<MxtInformationGetter> CODEC = MapCodec.unit(INSTANCE);
    /**
     * This codec turns the captured or saved row map into data and back, with each string key
     * mapped to a row.
     */
    private static final Codec<Map<String, MxtPlayerView.Row>> VALUE_CODEC = Codec.unboundedMap(Codec.STRING, MxtPlayerView.Row.CODEC);

    @Override
    public MapCodec<MxtInformationGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Map<String, MxtPlayerView.Row>> valueCodec() {
        return VALUE_CODEC;
    }

    @Override
    public ViewValue<Map<String, MxtPlayerView.Row>> capture(Entity entity) {
        // Only players have rows. Any other entity gives a missing value with the UNSUPPORTED
        // reason rather than an empty map.
        return entity instanceof Player player
                ? ViewValue.known(MxtPlayerView.capture(player), ValueOrigin.CAPTURED)
                : ViewValue.missing(MissingReason.UNSUPPORTED);
    }

    @Override
    public ViewValue<Map<String, MxtPlayerView.Row>> readSaved(SavedPlayerViewContext context) {
        // The result is always marked known with SAVED origin, whatever MxtSavedPlayerView.read
        // returns for this context.
        return ViewValue.known(MxtSavedPlayerView.read(context), ValueOrigin.SAVED);
    }
}
