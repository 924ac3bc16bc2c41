// Stand-in for FTB Chunks' API entry point: the claim manager of the running server.
package dev.ftb.mods.ftbchunks.api;

public final class FTBChunksAPI {
    private static final API API = new API();

    private FTBChunksAPI() {
    }

    public static API api() {
        return API;
    }

    public static final class API {
        private final ClaimedChunkManager manager = new ClaimedChunkManager();

        public boolean isManagerLoaded() {
            // Always true in this stub, unlike FTB Chunks, where it is false until a server has
            // loaded the manager.
            return true;
        }

        public ClaimedChunkManager getManager() {
            return this.manager;
        }
    }
}
