// Stand-in for the game's own renderers of living entities (players, wolves, mannequins): one plain model a renderer, drawn
// with the texture the game gives the entity (a player's skin, else textures/entity/<type>.png), recorded by the collector.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.ClientMannequin;
import net.minecraft.client.model.Model;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public class PlainLivingEntityRenderer<T extends LivingEntity> extends LivingEntityRenderer<T, PlainLivingEntityRenderer.State, Model<PlainLivingEntityRenderer.State>> {
    public PlainLivingEntityRenderer(EntityRendererProvider.Context context) {
        super(context, new Model<>() {
        });
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(T entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        Identifier type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // Wolves get textures/entity/wolf.png here, where the game's wolf renderer takes its
        // texture from the wolf's variant.
        state.texture = entity instanceof RemotePlayer player ? player.getSkin().texture()
                : entity instanceof ClientMannequin mannequin ? mannequin.getSkin().texture()
                : Identifier.fromNamespaceAndPath(type.getNamespace(), "textures/entity/" + type.getPath() + ".png");
    }

    @Override
    public Identifier getTextureLocation(State state) {
        return state.texture;
    }

    public static class State extends LivingEntityRenderState {
        Identifier texture;
    }
}
