// Stand-in for Minecraft's net.minecraft.world.entity.monster.Creeper (swell direction kept; no explosions)
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private int swellDir = -1;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    /**
     * Only stored here; the game's creeper then swells and explodes.
     */
    public void m_32283_(int dir) { swellDir = dir; }
}
