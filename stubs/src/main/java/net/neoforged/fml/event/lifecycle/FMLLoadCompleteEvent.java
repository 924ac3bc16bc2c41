// Stand-in for FML's FMLLoadCompleteEvent: fired on the mod bus when loading is done.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLLoadCompleteEvent extends Event implements IModBusEvent {
    /** The loader dispatches on one thread, so queued work runs at once. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
