// Stand-in for Minecraft's net.minecraft.world.entity.monster.Pillager
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Adds no crossbow attack or goals of its own, unlike the game's Pillager.
 */
public class Pillager extends Monster {
    public Pillager(EntityType<? extends Pillager> type, Level level) { super(type, level); }
}
