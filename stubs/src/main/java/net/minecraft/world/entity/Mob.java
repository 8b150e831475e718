// Stand-in for Minecraft's net.minecraft.world.entity.Mob (goals, target selector, navigation, target; server-side AI each tick)
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected final PathNavigation navigation;
    private LivingEntity target;
    private boolean noAi, persistenceRequired;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = new PathNavigation(this, level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.f_22277_, 16.0);
    }

    /** Subclasses add their goals here (called once, by the constructor, on the server side). */
    protected void m_8099_() { }

    public PathNavigation m_21573_() { return navigation; }

    public void m_21557_(boolean noAi) { this.noAi = noAi; }

    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target);
        if (!MinecraftForge.EVENT_BUS.post(event)) this.target = event.getNewTarget();
    }

    public void m_21530_() { persistenceRequired = true; }
    public boolean m_6785_(double distanceToClosestPlayer) { return true; }
    protected boolean m_8028_() { return true; }

    /** Melee hit on the target with this mob's attack damage. */
    public boolean doHurtTarget(Entity target) {
        // Deals only the attack damage attribute; Minecraft adds enchantment damage, knockback and
        // fire aspect from the held item.
        return target.m_6469_(damageSources().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    /** Turns body and head toward the entity at once (the game eases through its LookControl). */
    public void lookAt(Entity e, float maxYRotStep, float maxXRotStep) {
        double dx = e.m_20185_() - m_20185_(), dz = e.m_20189_() - m_20189_();
        double dy = e.getEyeY() - getEyeY();
        double h = Math.sqrt(dx * dx + dz * dz);
        m_146926_((float) -Math.toDegrees(Math.atan2(dy, h)));
        m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        m_5616_(m_146908_());
        m_5618_(m_146908_());
    }

    protected SoundEvent m_7515_() { return null; }

    @Override protected void aiStep() {
        if (m_9236_().f_46443_ || m_21224_()) return;
        if (m_6084_() && f_19796_.m_188503_(1000) < ambientSoundTime++) {
            ambientSoundTime = -80;
            playSound(m_7515_(), 1.0F, 1.0F);
        }
        if (noAi) return;
        noActionTime++;
        // Runs only the two selectors and navigation; Minecraft also updates sensing and the move,
        // look and jump controls, and on alternate ticks only ticks the goals that need every
        // tick.
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
    }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        if (noAi) tag.m_128379_("NoAI", true);
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        m_21557_(tag.m_128471_("NoAI"));
    }
}
