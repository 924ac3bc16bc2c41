// Stand-in for FML's FMLConstructModEvent: fired on the mod bus once the mod and its subscribers are in place.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLConstructModEvent extends Event implements IModBusEvent {
    /** The loader dispatches on one thread, so queued work runs at once. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
