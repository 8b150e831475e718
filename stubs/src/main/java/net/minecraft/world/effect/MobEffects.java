// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects (the effects the mod uses)
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect MOVEMENT_SLOWDOWN = new MobEffect("slowness");
    public static final MobEffect f_19610_ = new MobEffect("blindness");
    public static final MobEffect BLINDNESS = f_19610_;
    public static final MobEffect f_19613_ = new MobEffect("weakness");
}
