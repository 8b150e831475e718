// Stand-in for Minecraft's EntityRendererProvider and its Context (bakes model layers for renderers).
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new HashMap<>();

        /** The mod's layers as registered in EntityRenderersEvent.RegisterLayerDefinitions, plus the game's own. */
        public Context(Map<ModelLayerLocation, Supplier<LayerDefinition>> modLayers) {
            // Only the player layer stands for the game's own layers; Minecraft's model set holds
            // every vanilla layer.
            layers.put(ModelLayers.PLAYER, () -> LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, false), 64, 64));
            layers.putAll(modLayers);
        }

        public ModelPart bakeLayer(ModelLayerLocation location) {
            Supplier<LayerDefinition> layer = layers.get(location);
            if (layer == null) throw new IllegalArgumentException("No model for layer " + location);
            return layer.get().bakeRoot();
        }
    }
}
