// Stand-in for FML's IModBusEvent: events of this kind go to the mod bus, all others to the game bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
