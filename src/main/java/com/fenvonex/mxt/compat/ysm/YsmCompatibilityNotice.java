/*
 * On client login, posts a translated chat notice when yes_steve_model is loaded and the client
 * config's showYsmNotice option is on. joinMessage makes the decision and returns null otherwise,
 * so the handler adds a message only when there is one.
 */
package com.fenvonex.mxt.compat.ysm;

import com.fenvonex.mxt.config.MxtClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

import org.jspecify.annotations.Nullable;

@EventBusSubscriber(Dist.CLIENT)
public final class YsmCompatibilityNotice {
    private YsmCompatibilityNotice() {
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        Component notice = joinMessage(ModList.get().isLoaded("yes_steve_model"));
        if (notice != null)
            Minecraft.getInstance().gui.getChat().addClientSystemMessage(notice);
    }

    /**
     * The loaded flag is a parameter, so the check needs no ModList. For example,
     * joinMessage(false) is null whatever the config says.
     */
    public static @Nullable Component joinMessage(boolean ysmLoaded) {
        return ysmLoaded && MxtClientConfig.INSTANCE.compat.showYsmNotice.getValue() ? Component.translatable("message.mxt.compat.ysm") : null;
    }
}
