// Stand-in for Minecraft's EntityRenderState: what an entity renderer extracted for one frame.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    /** Full brightness until lighting sets it. */
    public int lightCoords = 15728880;
    public int outlineColor;
    public boolean isInvisible;
    public @Nullable Component nameTag;
    public @Nullable Component scoreText;
    public final List<ShadowPiece> shadowPieces = new ArrayList<>();
    public @Nullable List<LeashState> leashStates;

    /** Opaque here: no caller builds shadow pieces. */
    public static final class ShadowPiece {
    }

    /** Opaque here: no caller builds leashes. */
    public static final class LeashState {
    }
}
