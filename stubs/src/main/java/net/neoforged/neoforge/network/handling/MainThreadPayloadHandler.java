// Stand-in for NeoForge's MainThreadPayloadHandler: runs the wrapped handler on the receiving side's main thread.
package net.neoforged.neoforge.network.handling;

public record MainThreadPayloadHandler<T>(IPayloadHandler<T> handler) implements IPayloadHandler<T> {
    @Override
    public void handle(T payload, IPayloadContext context) {
        context.enqueueWork(() -> this.handler.handle(payload, context));
    }
}
