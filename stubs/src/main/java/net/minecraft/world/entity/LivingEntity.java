// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (health, attributes, effects, hurt/die, sleeping)
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private float health;
    protected boolean dead;
    public int deathTime, invulnerableTime;
    public int f_20916_, f_20917_;          // hurtTime, hurtDuration
    public float f_20885_, f_20883_;        // yHeadRot, yBodyRot
    public float yHeadRotO;
    protected int noActionTime;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected Player lastHurtByPlayer;
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        if (supplier == null) throw new IllegalStateException("No attributes registered for entity type " + type);
        supplier.copyInto(attributes);
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22278_, 0.0)
                .m_22268_(Attributes.f_22279_, 0.7);
    }

    // ---- attributes and health ----
    public AttributeInstance m_21051_(Attribute a) { return attributes.get(a); }
    public double m_21133_(Attribute a) {
        AttributeInstance i = m_21051_(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return i.getValue();
    }
    public float m_21223_() { return health; }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void m_21153_(float h) { health = Math.max(0, Math.min(h, m_21233_())); }
    /**
     * Forge's version first posts a heal event whose listeners can change or cancel the amount; no
     * such event is posted here.
     */
    public void heal(float amount) { if (m_21223_() > 0) m_21153_(m_21223_() + amount); }
    public boolean m_21224_() { return m_21223_() <= 0; }
    @Override public boolean m_6084_() { return !isRemoved() && m_21223_() > 0; }
    public MobType m_6336_() { return MobType.f_21640_; }
    public int m_21216_() { return noActionTime; }

    // ---- rotation ----
    @Override public void m_5616_(float headYRot) { f_20885_ = headYRot; }
    @Override public float getYHeadRot() { return f_20885_; }
    @Override public void m_5618_(float bodyYRot) { f_20883_ = bodyYRot; }

    // ---- effects ----
    public boolean m_7292_(MobEffectInstance e) {
        MobEffectInstance old = effects.get(e.getEffect());
        // An equal or higher amplifier replaces the old instance outright, even with a shorter
        // duration; Minecraft merges into the existing instance, keeping the longer duration at
        // equal amplifier, and Forge posts effect events.
        if (old != null && old.getAmplifier() > e.getAmplifier()) return false;
        effects.put(e.getEffect(), e);
        onEffectChange(e.getEffect(), e);
        return true;
    }
    public boolean addEffect(MobEffectInstance e) { return m_7292_(e); }
    public boolean m_21195_(MobEffect effect) {
        boolean had = effects.remove(effect) != null;
        if (had) onEffectChange(effect, null);
        return had;
    }
    public boolean removeEffect(MobEffect effect) { return m_21195_(effect); }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    /** Called when an effect is added (instance) or removed (null); players print it. */
    protected void onEffectChange(MobEffect effect, MobEffectInstance now) { }

    private void tickEffects() {
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance e = it.next();
            if (!e.tick()) {
                it.remove();
                onEffectChange(e.getEffect(), null);
            }
        }
    }

    // ---- hands ----
    public ItemStack m_21120_(InteractionHand hand) { return handItems[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { handItems[hand.ordinal()] = stack; }
    /** Using items (eating, bows, crossbows) is not modelled, so there is nothing to stop. */
    public void m_5810_() { }

    // ---- ticking ----
    @Override public void m_8119_() {
        super.m_8119_();
        yHeadRotO = f_20885_;
        if (f_20916_ > 0) f_20916_--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (m_21224_()) tickDeath();
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (!m_9236_().f_46443_) tickEffects();
        aiStep();
    }

    /** Server-side AI hook; Mob runs its goals here. */
    protected void aiStep() { }

    protected void tickDeath() {
        if (++deathTime >= 20 && !m_9236_().f_46443_ && !isRemoved() && !(this instanceof Player)) m_142687_(RemovalReason.KILLED);
    }

    // ---- damage ----
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public void m_6703_(LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = f_19797_; }
    public void m_21335_(Player player) { lastHurtByPlayer = player; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (isInvulnerableTo(source) || m_9236_().f_46443_ || m_21224_()) return false;
        noActionTime = 0;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
        } else {
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            f_20917_ = 10;
            f_20916_ = 10;
        }
        lastHurt = amount;
        if (source.m_7639_() instanceof LivingEntity attacker) m_6703_(attacker);
        if (source.m_7639_() instanceof Player p) m_21335_(p);
        // Unlike Minecraft, the hit applies no knockback and does not wake a sleeping entity
        // first.
        if (m_21224_()) {
            playSound(m_5592_(), 1.0F, 1.0F);
            m_6667_(source);
        } else {
            playSound(m_7975_(source), 1.0F, 1.0F);
        }
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0) return;
        // Subtracts the event's amount straight from health; Minecraft first reduces it for armor,
        // enchantments, the resistance effect and absorption, and Forge posts a further damage
        // event after that.
        m_21153_(m_21223_() - event.getAmount());
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (isRemoved() || dead) return;
        dead = true;
        stopSleeping();
        // No loot tables in the stand-in: the drops list is empty, but listeners still see the event.
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source));
    }

    protected SoundEvent m_7975_(DamageSource source) { return null; }
    protected SoundEvent m_5592_() { return null; }

    // ---- sleeping ----
    public boolean m_5803_() { return sleepingPos != null; }
    public boolean isSleeping() { return m_5803_(); }
    public void startSleeping(BlockPos bed) {
        sleepingPos = bed;
        m_6034_(bed.m_123341_() + 0.5, bed.m_123342_() + 0.6875, bed.m_123343_() + 0.5);
        m_20334_(0, 0, 0);
    }
    public void stopSleeping() {
        if (sleepingPos != null) m_6034_(sleepingPos.m_123341_() + 0.5, sleepingPos.m_123342_() + 0.5625, sleepingPos.m_123343_() + 0.5);
        sleepingPos = null;
    }

    // ---- save data ----
    @Override public void m_7380_(CompoundTag tag) {
        // Writes only these three values; Minecraft also saves attributes, active effects,
        // absorption and the sleeping position, so those are lost across a save here.
        tag.m_128347_("Health", m_21223_());
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", deathTime);
    }
    @Override public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = (float) tag.m_128459_("Health");
        f_20916_ = tag.m_128451_("HurtTime");
        deathTime = tag.m_128451_("DeathTime");
    }
}
