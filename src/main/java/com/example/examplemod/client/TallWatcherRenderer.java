/*
 * Renders the tall watcher as the vanilla player model with a fixed texture. Its scale squeezes
 * the model in width and stretches it in height to fit a thin, very tall hitbox.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.TallWatcherEntity;
import com.example.examplemod.watch_jar;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class TallWatcherRenderer extends MobRenderer<TallWatcherEntity, PlayerModel<TallWatcherEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation(watch_jar.MODID, "textures/entity/tall_watcher.png");

    public TallWatcherRenderer(EntityRendererProvider.Context context) {
        // false selects the non-slim arm variant; the 0.5 shadow is the unscaled player value.
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(TallWatcherEntity entity) { return TEXTURE; }

    // Stretch the player-sized model to the 0.3 x 4.0 hitbox
    @Override
    protected void scale(TallWatcherEntity entity, PoseStack poseStack, float partialTick) {
        // 1.8 × 2.2 = 3.96 blocks, just under the 4.0 height. 0.6 on x and z narrows the body
        // toward the 0.3 width.
        poseStack.scale(0.6f, 2.2f, 0.6f);
    }
}
