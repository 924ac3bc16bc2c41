// Stand-in for NeoForge's TagsUpdatedEvent: fired when datapacks (and their tags) are loaded, on the server or a client.
package net.neoforged.neoforge.event;

import net.minecraft.core.HolderLookup;
import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
    private final HolderLookup.Provider lookupProvider;

    /**
     * Both flags are dropped; NeoForge keeps them for getUpdateCause.
     */
    public TagsUpdatedEvent(HolderLookup.Provider lookupProvider, boolean fromClientPacket, boolean isIntegratedServerConnection) {
        this.lookupProvider = lookupProvider;
    }

    public HolderLookup.Provider getLookupProvider() {
        return this.lookupProvider;
    }
}
