/*
 * Renders a familiar as a player model baked from watch_jar.FAMILIAR_LAYER and scaled by SCALE on
 * every axis, with the shadow grown to match. Its texture is the skin of the player whose UUID the
 * entity carries. If there is no connection, no UUID or no matching player entry, the default
 * player skin is used instead.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.FamiliarEntity;
import com.example.examplemod.watch_jar;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/** The familiar wears the skin of the player it follows, drawn about 15% taller. */
public class FamiliarRenderer extends MobRenderer<FamiliarEntity, PlayerModel<FamiliarEntity>> {

    public static final float SCALE = 1.15f;

    public FamiliarRenderer(EntityRendererProvider.Context context) {
        // The shadow radius is scaled too: 0.5 × 1.15 = 0.575, keeping it in step with the
        // enlarged body.
        super(context, new PlayerModel<>(context.bakeLayer(watch_jar.FAMILIAR_LAYER), false), 0.5f * SCALE);
    }

    @Override
    protected void scale(FamiliarEntity entity, PoseStack poseStack, float partialTick) {
        // The same factor on all three axes keeps the player proportions.
        poseStack.scale(SCALE, SCALE, SCALE);
    }

    // The GameProfile stays on the server; the client finds the skin by the synced UUID
    @Override
    public ResourceLocation getTextureLocation(FamiliarEntity entity) {
        ClientPacketListener connection = Minecraft.m_91087_().getConnection();
        PlayerInfo info = connection == null ? null
                : entity.getPlayerUUID().map(connection::getPlayerInfo).orElse(null);
        return info != null ? info.getSkinLocation() : DefaultPlayerSkin.getDefaultSkin();
    }
}
