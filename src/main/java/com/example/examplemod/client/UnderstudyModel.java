/*
 * Builds one mesh holding four complete animal bodies as named children of the root, and at
 * animation time hides every body except the one whose index equals the entity's disguise.
 * animal() generates each body from a few pixel sizes: a box body on legs, a cube head at the
 * front, and two or four legs. DISGUISES ties part names, indices and UnderstudyRenderer's texture
 * names together, so its order must match the disguise numbering.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.UnderstudyEntity;
import com.example.examplemod.watch_jar;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/** One body per disguise (cow, sheep, pig, chicken); only the current disguise is shown. */
public class UnderstudyModel extends HierarchicalModel<UnderstudyEntity> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation(watch_jar.MODID, "understudy"), "main");
    /** Part names, indexed by UnderstudyEntity.DISGUISE_*. */
    public static final String[] DISGUISES = {"cow", "sheep", "pig", "chicken"};

    private final ModelPart root;
    /**
     * Filled from DISGUISES, so each name there needs a matching animal() call in createBodyLayer,
     * or getChild throws in the constructor.
     */
    private final ModelPart[] bodies = new ModelPart[DISGUISES.length];

    public UnderstudyModel(ModelPart root) {
        this.root = root;
        for (int i = 0; i < bodies.length; i++) bodies[i] = root.getChild(DISGUISES[i]);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        animal(root, "cow", 12, 12, 18, 10, 8, 4);
        animal(root, "sheep", 12, 8, 16, 8, 6, 4);
        animal(root, "pig", 6, 10, 16, 8, 8, 4);
        animal(root, "chicken", 5, 6, 8, 6, 4, 2);
        // All four bodies use one 64 by 32 texture layout, with every body and head at offset 0,0
        // and legs at 0,16; the renderer swaps the whole texture per disguise.
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    // Body of w x h x len pixels on legH-high legs, a cubic head in front (model y grows downward, ground at 24)
    private static void animal(PartDefinition root, String name, int legH, int w, int len, int h, int head, int legs) {
        // An empty parent groups the pieces, so toggling its visibility hides the whole animal at
        // once.
        PartDefinition part = root.addOrReplaceChild(name, CubeListBuilder.create(), PartPose.ZERO);
        // The legs run from top down to the ground at 24. For the cow, legH 12 gives top 12, and
        // the body box spans y 2 to 12.
        float top = 24 - legH;
        part.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-w / 2f, -h, -len / 2f, w, h, len), PartPose.offset(0, top, 0));
        // The head pivot sits at mid-body height on the front face (z = -len/2), and the box
        // extends head units up and forward from there. For the cow the pivot is (0, 7, -9).
        part.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-head / 2f, -head, -head, head, head, head), PartPose.offset(0, top - h / 2f, -len / 2f));
        CubeListBuilder leg = CubeListBuilder.create().texOffs(0, 16).addBox(-1.5f, 0, -1.5f, 3, legH, 3);
        for (int i = 0; i < legs; i++) {
            // With four legs, indices 0 and 1 sit at the front (z = 1.5 - len/2) and 2 and 3 at
            // the back; with two legs both sit at z 0. Even indices take x = 1.5 - w/2 and odd
            // ones the mirror, so cow leg 0 sits at (-4.5, 12, -7.5).
            float z = legs == 2 ? 0 : (i < 2 ? 1.5f - len / 2f : len / 2f - 1.5f);
            part.addOrReplaceChild("leg" + i, leg, PartPose.offset(i % 2 == 0 ? 1.5f - w / 2f : w / 2f - 1.5f, top, z));
        }
    }

    @Override
    public void setupAnim(UnderstudyEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // A disguise outside 0 to 3 matches no index, so every body is hidden.
        int d = entity.getDisguise();
        for (int i = 0; i < bodies.length; i++) bodies[i].visible = i == d;
    }

    @Override
    public ModelPart root() { return root; }
}
