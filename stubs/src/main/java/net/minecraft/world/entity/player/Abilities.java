// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities (what the game mode allows)
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean f_35935_;        // flying
    public boolean instabuild;
    public boolean mayBuild = true;
}
