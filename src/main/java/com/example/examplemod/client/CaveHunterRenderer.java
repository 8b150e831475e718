/*
 * Renders the cave hunter with the vanilla player model baked from ModelLayers.PLAYER, one fixed
 * texture from the mod's namespace and a 0.5 shadow radius, adding no scaling of its own.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.CaveHunterEntity;
import com.example.examplemod.watch_jar;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class CaveHunterRenderer extends MobRenderer<CaveHunterEntity, PlayerModel<CaveHunterEntity>> {

    /**
     * Built once and shared by every cave hunter, so the texture lookup never changes per entity.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation(watch_jar.MODID, "textures/entity/cave_hunter.png");

    public CaveHunterRenderer(EntityRendererProvider.Context context) {
        // The false argument selects the non-slim arm variant of PlayerModel.
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(CaveHunterEntity entity) { return TEXTURE; }
}
