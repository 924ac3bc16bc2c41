// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> GENERIC_EAT = register("entity.generic.eat");
    public static final SoundEvent BUNDLE_INSERT = register("item.bundle.insert").value();
    public static final SoundEvent BUNDLE_INSERT_FAIL = register("item.bundle.insert_fail").value();
    public static final SoundEvent BUNDLE_REMOVE_ONE = register("item.bundle.remove_one").value();
    public static final SoundEvent BOOK_PAGE_TURN = register("item.book.page_turn").value();

    private SoundEvents() {
    }

    private static Holder.Reference<SoundEvent> register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return BuiltInRegistries.SOUND_EVENT.register(ResourceKey.create(Registries.SOUND_EVENT, id), new SoundEvent(id));
    }
}
