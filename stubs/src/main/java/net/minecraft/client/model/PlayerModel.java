// Stand-in for Minecraft's PlayerModel (the humanoid model with sleeves, pants, jacket, ears and cape).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart jacket;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        jacket = root.getChild("jacket");
    }

    /** createMesh(deformation, slim) */
    public static MeshDefinition m_170825_(CubeDeformation g, boolean slim) {
        MeshDefinition mesh = HumanoidModel.createMesh(g, 0);
        PartDefinition root = mesh.getRoot();
        CubeDeformation outer = g.extend(0.25F);
        // Slim only narrows the sleeves here; Minecraft also swaps in 3-wide arms and shifts the
        // slim arms and sleeves.
        float arm = slim ? 3 : 4;
        root.addOrReplaceChild("ear", CubeListBuilder.create().addBox(-3, -6, -1, 6, 6, 1, g), PartPose.ZERO);
        root.addOrReplaceChild("cloak", CubeListBuilder.create().addBox(-5, 0, -1, 10, 16, 1, g), PartPose.offset(0, 0, 0));
        root.addOrReplaceChild("left_sleeve", CubeListBuilder.create().addBox(-1, -2, -2, arm, 12, 4, outer), PartPose.offset(5, 2, 0));
        root.addOrReplaceChild("right_sleeve", CubeListBuilder.create().addBox(-3, -2, -2, arm, 12, 4, outer), PartPose.offset(-5, 2, 0));
        root.addOrReplaceChild("left_pants", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, outer), PartPose.offset(1.9F, 12, 0));
        root.addOrReplaceChild("right_pants", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, outer), PartPose.offset(-1.9F, 12, 0));
        root.addOrReplaceChild("jacket", CubeListBuilder.create().addBox(-4, 0, -2, 8, 12, 4, outer), PartPose.ZERO);
        return mesh;
    }
}
