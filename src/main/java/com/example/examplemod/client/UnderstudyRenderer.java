/*
 * Renders the understudy through UnderstudyModel and picks its texture from a table built once
 * from DISGUISES. Texture i is understudy_<DISGUISES[i]>.png, matching the body the model shows
 * for the same disguise index.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.UnderstudyEntity;
import com.example.examplemod.watch_jar;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Draws the Understudy as the animal it currently pretends to be. */
public class UnderstudyRenderer extends MobRenderer<UnderstudyEntity, UnderstudyModel> {

    private static final ResourceLocation[] TEXTURES = new ResourceLocation[UnderstudyModel.DISGUISES.length];
    static {
        // For example, index 2 gives textures/entity/understudy_pig.png in the mod's namespace.
        for (int i = 0; i < TEXTURES.length; i++)
            TEXTURES[i] = new ResourceLocation(watch_jar.MODID,
                    "textures/entity/understudy_" + UnderstudyModel.DISGUISES[i] + ".png");
    }

    public UnderstudyRenderer(EntityRendererProvider.Context context) {
        super(context, new UnderstudyModel(context.bakeLayer(UnderstudyModel.LAYER_LOCATION)), 0.6f);
    }

    @Override
    public ResourceLocation getTextureLocation(UnderstudyEntity entity) {
        // The disguise indexes the array directly, so a value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException here, whereas the model only hides all bodies.
        return TEXTURES[entity.getDisguise()];
    }
}
