/*
 * Renders the mimic player with the vanilla player model baked from ModelLayers.PLAYER, one fixed
 * texture, a 0.5 shadow and no added scaling.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.MimicPlayerEntity;
import com.example.examplemod.watch_jar;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class MimicPlayerRenderer extends MobRenderer<MimicPlayerEntity, PlayerModel<MimicPlayerEntity>> {

    /**
     * One location shared by every mimic, so it renders identically regardless of which player it
     * copies.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation(watch_jar.MODID, "textures/entity/mimic_player.png");

    public MimicPlayerRenderer(EntityRendererProvider.Context context) {
        // false selects the non-slim arm variant of the player model.
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(MimicPlayerEntity entity) { return TEXTURE; }
}
