// Stand-in for Minecraft's net.minecraft.world.food.FoodData (food level, saturation, regeneration and starving)
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    public int m_38702_() { return foodLevel; }
    public void m_38705_(int food) { foodLevel = Math.max(0, Math.min(20, food)); }

    public void addExhaustion(float e) { exhaustionLevel = Math.min(exhaustionLevel + e, 40.0F); }

    /** Every 80 ticks: heal 1 when fed (18+) and hurt, or take 1 starving damage at 0 food (down to 1 health). */
    public void tick(Player player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.m_21223_() > 0 && player.m_21223_() < player.m_21233_();
        // There is no fast saturation healing at full food, no natural regeneration rule and no
        // difficulty check as in the game, and starving always stops at 1 health.
        if (foodLevel >= 18 && hurt || foodLevel <= 0) {
            if (++tickTimer < 80) return;
            tickTimer = 0;
            if (foodLevel > 0) {
                player.heal(1.0F);
                addExhaustion(6.0F);
            } else if (player.m_21223_() > 1.0F) {
                player.m_6469_(player.damageSources().starve(), 1.0F);
            }
        } else {
            tickTimer = 0;
        }
    }
}
