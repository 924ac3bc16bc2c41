// Stand-in for the framework's MessageChannel: where a message to a player shows: chat or the action bar.
package com.fenvonex.saturn.data;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum MessageChannel implements StringRepresentable {
    CHAT, ACTION_BAR;

    public static final Codec<MessageChannel> CODEC = StringRepresentable.fromEnum(MessageChannel::values);

    public boolean actionBar() {
        return this == ACTION_BAR;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
