// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (a kind of status effect)
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;

    protected MobEffect(String name) { this.name = name; }

    public String getDescriptionId() { return "effect.minecraft." + name; }
    @Override public String toString() { return name; }
}
