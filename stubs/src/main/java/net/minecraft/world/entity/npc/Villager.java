// Stand-in for Minecraft's net.minecraft.world.entity.npc.Villager (wanders and looks at players; no trading)
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Villager extends AgeableMob {
    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    /**
     * The game's villager is run by its brain, not by these goal selectors.
     */
    @Override protected void m_8099_() {
        f_21345_.m_25352_(9, new WaterAvoidingRandomStrollGoal(this, 0.6));
        f_21345_.m_25352_(10, new LookAtPlayerGoal(this, Player.class, 8.0F));
    }
}
