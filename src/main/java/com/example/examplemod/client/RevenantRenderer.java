/*
 * Draws the revenant with RevenantModel baked from its layer, a single texture and a 0.6 shadow. A
 * non-uniform scale stretches the model far more in height than in width.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.RevenantEntity;
import com.example.examplemod.watch_jar;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class RevenantRenderer extends MobRenderer<RevenantEntity, RevenantModel> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation(watch_jar.MODID, "textures/entity/revenant.png");

    public RevenantRenderer(EntityRendererProvider.Context context) {
        super(context, new RevenantModel(context.bakeLayer(RevenantModel.LAYER_LOCATION)), 0.6f);
    }

    // The humanoid model is 1.8 blocks tall; the revenant is 0.7 x 2.9
    @Override
    protected void scale(RevenantEntity entity, PoseStack poseStack, float partialTick) {
        // The 1.6 vertical factor gives 1.8 × 1.6 = 2.88 blocks, about the hitbox height. 1.15 is
        // used on both x and z, so the footprint stays square.
        poseStack.scale(1.15f, 1.6f, 1.15f);
    }

    @Override
    public ResourceLocation getTextureLocation(RevenantEntity entity) { return TEXTURE; }
}
