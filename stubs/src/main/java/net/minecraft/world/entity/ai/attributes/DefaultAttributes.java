// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes (attributes of each living entity type)
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // Only the ten types put here have attributes, so constructing any other living type
        // throws in LivingEntity; Minecraft has defaults for every living type.
        put(EntityType.PLAYER, Player.createAttributes().m_22265_());
        put(EntityType.f_20557_, mob(10.0, 0.2));     // cow
        put(EntityType.f_20510_, mob(10.0, 0.25));    // pig
        put(EntityType.f_20520_, mob(8.0, 0.23));     // sheep
        put(EntityType.f_20555_, mob(4.0, 0.25));     // chicken
        put(EntityType.VILLAGER, Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.5).m_22268_(Attributes.f_22277_, 48.0).m_22265_());
        // Minecraft's zombie also has 2 armor and a reinforcement spawn chance.
        put(EntityType.ZOMBIE, Mob.m_21552_().m_22268_(Attributes.f_22277_, 35.0).m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22281_, 3.0).m_22265_());
        put(EntityType.CREEPER, Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.25).add(Attributes.f_22281_).m_22265_());
        put(EntityType.SPIDER, Mob.m_21552_().m_22268_(Attributes.f_22276_, 16.0).m_22268_(Attributes.f_22279_, 0.3)
                .add(Attributes.f_22281_).m_22265_());
        put(EntityType.PILLAGER, Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.35).m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22281_, 5.0).m_22268_(Attributes.f_22277_, 32.0).m_22265_());
    }

    private static AttributeSupplier mob(double health, double speed) {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, health).m_22268_(Attributes.f_22279_, speed).m_22265_();
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) { return SUPPLIERS.get(type); }

    /** Where the attributes put by EntityAttributeCreationEvent end up (Forge merges them in the same way). */
    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
}
