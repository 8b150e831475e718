/*
 * Builds the layer definition for the revenant: root children carry HumanoidModel's part names, so
 * the inherited constructor finds every part it looks up and the inherited animation moves them.
 * The head box is 8 wide and 10 tall. Arms are 3 thick and 16 long, legs 3 thick and 12 long, all
 * on a 64 by 64 texture. RevenantRenderer bakes it through LAYER_LOCATION.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.RevenantEntity;
import com.example.examplemod.watch_jar;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/** A gaunt humanoid: long skull, thin limbs and long arms (RevenantRenderer stretches it to 2.9 blocks). */
public class RevenantModel extends HumanoidModel<RevenantEntity> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation(watch_jar.MODID, "revenant"), "main");

    public RevenantModel(ModelPart root) {
        super(root);
    }

    // Part names and pivots are HumanoidModel's, so its walk animation applies
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The head box runs from y -10 up to the neck pivot at 0, so the skull is taller than its
        // 8-unit width.
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-4, -10, -4, 8, 10, 8), PartPose.ZERO);
        // Has no cubes, but must exist because HumanoidModel's constructor looks the part up by
        // name.
        root.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 18)
                .addBox(-3.5f, 0, -2, 7, 12, 4), PartPose.ZERO);
        // One builder serves both arms; only the pivots differ, 5 units either side of centre and
        // 2 down, so the 16-long arms reach past the 12-tall body.
        CubeListBuilder arm = CubeListBuilder.create().texOffs(40, 16).addBox(-1.5f, -2, -1.5f, 3, 16, 3);
        root.addOrReplaceChild("right_arm", arm, PartPose.offset(-5, 2, 0));
        root.addOrReplaceChild("left_arm", arm, PartPose.offset(5, 2, 0));
        // Leg pivots sit at y 12, the bottom of the body box, 2 units either side of centre.
        CubeListBuilder leg = CubeListBuilder.create().texOffs(0, 18).addBox(-1.5f, 0, -1.5f, 3, 12, 3);
        root.addOrReplaceChild("right_leg", leg, PartPose.offset(-2, 12, 0));
        root.addOrReplaceChild("left_leg", leg, PartPose.offset(2, 12, 0));
        // The texOffs values above index into this 64 by 64 texture.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
