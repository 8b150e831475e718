/*
 * A farm-animal-disguised mob that shadows one player, replays a chase sound, freezes while
 * watched and may be replaced by a revenant. Each server tick it picks a target (the owner first,
 * else the nearest player), and removes itself if there is no target in range or its lifetime has
 * run out. Otherwise it tests the player's gaze. The gaze result goes to clients through the
 * synced IS_STARING flag and a head-rotation packet. A long stare followed by looking away, or
 * death, can spawn the revenant.
 */
package com.example.examplemod.entity;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.PacketAnimalStare;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public class UnderstudyEntity extends PathfinderMob {

    /**
     * Disguise codes stored in DISGUISE_TYPE; they pick the hurt and death sounds, and any other
     * value behaves like the cow.
     */
    public static final int DISGUISE_COW     = 0;
    public static final int DISGUISE_SHEEP   = 1;
    public static final int DISGUISE_PIG     = 2;
    public static final int DISGUISE_CHICKEN = 3;

    /**
     * Both keys sync from server to clients; the disguise is also saved to NBT, while the stare
     * flag is recomputed every server tick.
     */
    private static final EntityDataAccessor<Integer> DISGUISE_TYPE =
            SynchedEntityData.m_135353_(UnderstudyEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Boolean> IS_STARING =
            SynchedEntityData.m_135353_(UnderstudyEntity.class, EntityDataSerializers.f_135035_);

    /**
     * LOOK_TRIGGER_TICKS is 3 seconds of unbroken gaze at 20 ticks per second, LOOK_DOT_THRESHOLD
     * keeps the view direction within about 14 degrees (cosine 0.97) of a body point, and
     * MAX_ALIVE_TICKS is 5 minutes.
     */
    private static final int LOOK_TRIGGER_TICKS     = 60;
    private static final double DESPAWN_DISTANCE    = 40.0;
    private static final int MAX_ALIVE_TICKS        = 6000;
    private static final double KILL_TRANSFORM_CHANCE = 0.5;
    private static final double LOOK_DOT_THRESHOLD  = 0.97;

    private static final ResourceLocation CHASE_SOUND_LOC =
            new ResourceLocation("watch_jar", "chase2");

    private static final int SOUND_REPEAT_TICKS = 60;

    private static final Random RANDOM = new Random();

    /**
     * lookTimer, triggered and wasLookedAt form the stare state machine in serverTick; they are
     * not written to NBT, so a reloaded mob starts with a fresh stare.
     */
    private UUID ownerUUID     = null;
    private int  lookTimer     = 0;
    private boolean triggered  = false;
    private boolean wasLookedAt = false;

    /**
     * Guards the death roll so a second death callback cannot spawn another revenant.
     */
    private boolean transformedOnDeath = false;

    private int soundTickOffset = 0;

    public UnderstudyEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Random phase in 0..59 so several understudies do not replay the chase sound on the same
        // tick; e.g. offset 15 plays it when the tick count is 45, 105, 165 and so on.
        soundTickOffset = RANDOM.nextInt(SOUND_REPEAT_TICKS);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0)
                .m_22268_(Attributes.f_22279_, 0.20)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults before any NBT load: cow disguise, not staring.
        this.f_19804_.m_135372_(DISGUISE_TYPE, DISGUISE_COW);
        this.f_19804_.m_135372_(IS_STARING, false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals conflict: staying afloat first, then panicking at double
        // speed, then wandering and looking around.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 2.0));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
    }

    public void setOwner(UUID uuid)          { this.ownerUUID = uuid; }
    public UUID getOwnerUUID()               { return ownerUUID; }
    public void setDisguise(int type)        { this.f_19804_.m_135381_(DISGUISE_TYPE, type); }
    public int getDisguise()                 { return this.f_19804_.m_135370_(DISGUISE_TYPE); }
    public boolean isStaring()               { return this.f_19804_.m_135370_(IS_STARING); }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        // Any disguise value other than sheep, pig or chicken, cow included, takes the default
        // branch.
        return switch (getDisguise()) {
            case DISGUISE_SHEEP   -> SoundEvents.f_12343_;
            case DISGUISE_PIG     -> SoundEvents.f_12235_;
            case DISGUISE_CHICKEN -> SoundEvents.f_11753_;
            default               -> SoundEvents.f_11832_;
        };
    }

    @Override
    protected SoundEvent m_5592_() {
        return switch (getDisguise()) {
            case DISGUISE_SHEEP   -> SoundEvents.f_12342_;
            case DISGUISE_PIG     -> SoundEvents.f_12234_;
            case DISGUISE_CHICKEN -> SoundEvents.f_11751_;
            default               -> SoundEvents.f_11831_;
        };
    }

    @Override
    protected SoundEvent m_7515_() { return null; }

    private void playChaseSound() {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        // Built from the resource location on each call; stopChaseSound cancels that same
        // location.
        SoundEvent chaseSound = SoundEvent.m_262824_(CHASE_SOUND_LOC);
        sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                chaseSound, SoundSource.HOSTILE, 1.0f, 1.0f);
    }

    private void stopChaseSound() {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        ClientboundStopSoundPacket pkt =
                new ClientboundStopSoundPacket(
                        CHASE_SOUND_LOC, SoundSource.HOSTILE);
        // Only to the players in earshot (16 blocks at volume 1), not those hearing another understudy elsewhere
        for (ServerPlayer player : sl.m_6907_())
            if (player.m_20280_(this) <= 16.0 * 16.0) player.f_8906_.m_9829_(pkt);
    }

    private void broadcastStareRotation(Player target) {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        // Yaw and pitch pointing from this mob's position to the target's. Example: a target 5
        // blocks along +z gives atan2(5, 0) = 90 degrees, minus 90 gives yaw 0; a target at the
        // same height gives pitch 0, and a higher one gives a negative pitch.
        Vec3 to = target.m_20182_().m_82546_(m_20182_());
        double h = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
        float yaw   = (float)(Math.atan2(to.f_82481_, to.f_82479_) * 57.29577951308232) - 90f;
        float pitch = (float)(-(Math.atan2(to.f_82480_, h) * 57.29577951308232));
        PacketAnimalStare pkt = new PacketAnimalStare(m_19879_(), yaw, pitch);
        // Sent to every player in the server's player list, not only nearby ones, so each client
        // can turn the mob's head.
        for (ServerPlayer player : sl.m_7654_().m_6846_().m_11314_())
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);
    }

    @Override
    public void m_6667_(DamageSource source) {
        // The loop is stopped before the death handling so players in earshot do not keep hearing
        // it.
        stopChaseSound();
        super.m_6667_(source);
        // Server only; the flag is set before the roll so the 50% chance is taken at most once per
        // mob.
        if (!m_9236_().f_46443_ && !transformedOnDeath) {
            transformedOnDeath = true;
            if (RANDOM.nextDouble() < KILL_TRANSFORM_CHANCE)
                spawnRevenant();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) serverTick();
    }

    private void serverTick() {
        if ((this.f_19797_ + soundTickOffset) % SOUND_REPEAT_TICKS == 0)
            playChaseSound();

        // The owner takes priority; the nearest player within 32 blocks is only used when there is
        // no owner or the owner is not found in this level.
        Player target = resolveOwner();
        if (target == null) target = m_9236_().m_45930_(this, 32.0);

        // With no target, or one beyond 40 blocks, the mob is removed at once, and the chase sound
        // is stopped first so it does not linger.
        if (target == null || m_20270_(target) > DESPAWN_DISTANCE) {
            stopChaseSound();
            m_146870_();
            return;
        }

        boolean beingLookedAt = isPlayerLookingAt(target);
        this.f_19804_.m_135381_(IS_STARING, beingLookedAt);

        if (beingLookedAt) {
            // While watched, the mob is held still: its path is cleared and its horizontal
            // velocity zeroed. Vertical velocity is kept so gravity still applies.
            m_21557_(true);
            this.m_21573_().m_26573_();
            m_20334_(0, m_20184_().f_82480_, 0);
            broadcastStareRotation(target);

            // lookTimer counts ticks of one unbroken look; after 60 the stare is armed and stays
            // armed until the gaze breaks.
            lookTimer++;
            if (lookTimer >= LOOK_TRIGGER_TICKS) triggered = true;
            wasLookedAt = true;
        } else {
            m_21557_(false);
            // Acts only on the first tick after a look ends. An armed stare turns the mob into a
            // revenant 40% of the time and removes it; otherwise the timer resets, so short
            // glances never add up toward 60.
            if (wasLookedAt) {
                wasLookedAt = false;
                if (triggered) {
                    if (RANDOM.nextDouble() < 0.4) {
                        stopChaseSound();
                        spawnRevenant();
                        m_146870_();
                        return;
                    }
                    lookTimer = 0;
                    triggered = false;
                } else {
                    lookTimer = 0;
                }
            }
        }

        // Lifetime cap: past 6000 ticks the mob vanishes whatever the stare state.
        if (this.f_19797_ > MAX_ALIVE_TICKS) {
            stopChaseSound();
            m_146870_();
        }
    }

    private Player resolveOwner() {
        // Finds the owner only in this same level; an owner elsewhere or offline yields null.
        if (ownerUUID != null && m_9236_() instanceof ServerLevel sl)
            return sl.m_46003_(ownerUUID);
        return null;
    }

    /**
     * True when any one of three body points (0.1 above the feet, mid-height, 0.1 below the top)
     * lies inside the gaze cone and a block-collision ray from the eyes reaches it. Fluids never
     * block the ray.
     */
    private boolean isPlayerLookingAt(Player player) {
        Vec3 playerLook = player.m_20252_(1.0f).m_82541_();
        Vec3 playerEyes = player.m_146892_();

        Vec3[] checkPoints = {
                m_20182_().m_82520_(0, 0.1,              0),
                m_20182_().m_82520_(0, this.m_20206_()/2.0, 0),
                m_20182_().m_82520_(0, this.m_20206_()-0.1,0),
        };

        for (Vec3 point : checkPoints) {
            Vec3 toPoint = point.m_82546_(playerEyes).m_82541_();
            // The cheap angle test runs first, so the raycast only runs for points inside the
            // cone.
            if (playerLook.m_82526_(toPoint) <= LOOK_DOT_THRESHOLD) continue;
            HitResult hit = m_9236_().m_45547_(
                    new ClipContext(playerEyes, point,
                            ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE, player));
            // MISS means no block collider lies between the eyes and the point.
            if (hit.m_6662_() == HitResult.Type.MISS) return true;
        }
        return false;
    }

    private void spawnRevenant() {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        // Spawned at this mob's position and yaw with pitch 0; if the entity type yields null,
        // nothing is spawned, and no owner is passed on.
        RevenantEntity revenant = ModEntities.REVENANT.get().m_20615_(sl);
        if (revenant != null) {
            revenant.m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), 0);
            sl.m_7967_(revenant);
        }
    }

    @Override
    public MobType m_6336_() { return MobType.f_21640_; }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Keys missing from the tag leave the defaults, so an untagged mob loads as a cow with no
        // owner and then follows the nearest player.
        if (tag.m_128441_("DisguiseType"))
            this.f_19804_.m_135381_(DISGUISE_TYPE, tag.m_128451_("DisguiseType"));
        if (tag.m_128441_("OwnerUUID"))
            this.ownerUUID = tag.m_128342_("OwnerUUID");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the disguise and the owner persist; stare progress and the sound offset are rebuilt
        // when the mob is loaded.
        tag.m_128405_("DisguiseType", this.f_19804_.m_135370_(DISGUISE_TYPE));
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
    }
}
