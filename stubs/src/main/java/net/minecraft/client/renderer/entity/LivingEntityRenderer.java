// Stand-in for Minecraft's LivingEntityRenderer (a living entity drawn with a model).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M model;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }


    protected void scale(T entity, PoseStack poseStack, float partialTick) {
    }

    /** Stand-in for render(): poses the model for the entity (scale, then setupAnim); returns the scale {x, y, z}. */
    public float[] render(T entity, float partialTick, PoseStack poseStack) {
        poseStack.pushPose();
        scale(entity, poseStack, partialTick);
        model.setupAnim(entity, 0, 0, entity.f_19797_ + partialTick, 0, 0);
        float[] scale = poseStack.currentScale();
        poseStack.popPose();
        return scale;
    }
}
