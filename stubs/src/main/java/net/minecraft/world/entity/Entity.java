// Stand-in for Minecraft's net.minecraft.world.entity.Entity (id, UUID, position, rotation, box, level, flags; no physics)
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private RemovalReason removalReason;
    private Component customName;
    private boolean customNameVisible, invulnerable, silent, noGravity, invisible, sprinting;
    public boolean noPhysics;
    public int f_19797_;
    protected final RandomSource f_19796_ = RandomSource.create();
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    // ---- identity, level ----
    public EntityType<?> getType() { return type; }
    public int m_19879_() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return m_20148_(); }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level instanceof ServerLevel sl ? sl.m_7654_() : null; }
    public RandomSource m_217043_() { return f_19796_; }
    public DamageSources damageSources() { return level.m_269111_(); }

    /** Called by the constructor; subclasses define their synched data here. */
    protected void m_8097_() { }

    // ---- ticking ----
    public void m_8119_() { baseTick(); }

    /**
     * Only keeps the old position and rotation and counts ticks; the game's base tick also handles
     * water, lava, fire and freezing, none of which change here.
     */
    public void baseTick() {
        xo = x; yo = y; zo = z;
        yRotO = yRot; xRotO = xRot;
        f_19797_++;
    }

    // ---- removal ----
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (level != null) level.removeEntity(this);
    }
    public void remove(RemovalReason reason) { m_142687_(reason); }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void discard() { m_146870_(); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public boolean m_6084_() { return !isRemoved(); }

    // ---- position ----
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double getX() { return m_20185_(); }
    public double getY() { return m_20186_(); }
    public double getZ() { return m_20189_(); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public BlockPos blockPosition() { return m_20183_(); }

    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(double x, double y, double z) { m_6034_(x, y, z); }

    /** moveTo(x, y, z): places the entity and resets its old position. */
    public void m_6027_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        setOldPosAndRot();
    }

    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }

    public void setOldPosAndRot() {
        xo = x; yo = y; zo = z;
        yRotO = yRot; xRotO = xRot;
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20280_(Entity e) { return distanceToSqr(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    public float distanceTo(Entity e) { return m_20270_(e); }

    public boolean m_20096_() {
        // Worked out from the block 0.01 below the feet on each call (y = 64.0 checks y = 63)
        // instead of the flag the game's movement code stores.
        BlockPos below = new BlockPos((int) Math.floor(x), (int) Math.floor(y - 0.01), (int) Math.floor(z));
        return level != null && !level.m_8055_(below).m_60795_();
    }

    // ---- motion (stored only: no physics) ----
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double dx, double dy, double dz) { m_20256_(new Vec3(dx, dy, dz)); }
    public void setDeltaMovement(double dx, double dy, double dz) { m_20334_(dx, dy, dz); }

    // ---- rotation and look ----
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }
    public void setYRot(float yRot) { m_146922_(yRot); }
    public void setXRot(float xRot) { m_146926_(xRot); }
    public void m_5616_(float headYRot) { }
    public void setYHeadRot(float headYRot) { m_5616_(headYRot); }
    public float getYHeadRot() { return 0; }
    public void m_5618_(float bodyYRot) { }

    /**
     * The partial tick is ignored and the current rotation used; the game interpolates from the
     * old rotation when it is not 1.
     */
    public Vec3 m_20252_(float partialTick) {
        float p = xRot * ((float) Math.PI / 180F), yw = -yRot * ((float) Math.PI / 180F);
        double h = Math.cos(p);
        return new Vec3(Math.sin(yw) * h, -Math.sin(p), Math.cos(yw) * h);
    }
    public Vec3 m_20154_() { return m_20252_(1.0F); }

    // ---- size ----
    public float m_20205_() { return type.getWidth(); }
    public float m_20206_() { return type.getHeight(); }
    public float getEyeHeight() { return m_20206_() * 0.85F; }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 m_146892_() { return new Vec3(x, getEyeY(), z); }
    public AABB m_20191_() {
        double w = m_20205_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    // ---- names ----
    public Component m_7755_() { return customName != null ? customName : type.getDescription(); }
    public Component getName() { return m_7755_(); }
    public Component m_5677_() { return m_7755_(); }
    public void m_6593_(Component name) { customName = name; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }

    /** Entities other than players ignore system messages. */
    public void m_213846_(Component message) { }

    // ---- flags ----
    public void m_20331_(boolean b) { invulnerable = b; }
    public void setInvulnerable(boolean b) { m_20331_(b); }
    /**
     * Ignores the source: the game lets sources that bypass invulnerability and creative players
     * hurt an invulnerable entity.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved() || invulnerable; }
    public void m_20225_(boolean b) { silent = b; }
    public boolean isSilent() { return silent; }
    public void setNoGravity(boolean b) { noGravity = b; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean b) { invisible = b; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean b) { sprinting = b; }
    public boolean m_6094_() { return false; }
    /** In water when the block at its position is water. */
    public boolean isInWater() { return level.m_8055_(m_20183_()).m_60713_(Blocks.WATER); }

    // ---- damage and sound ----
    /** Plain entities take no damage; LivingEntity overrides. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean hurt(DamageSource source, float amount) { return m_6469_(source, amount); }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent() && sound != null) level.m_6263_(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    /** Walking makes no step sounds: the stand-in has no movement physics. */
    protected void m_7355_(BlockPos pos, BlockState state) { }

    // ---- save data ----
    public void m_7380_(CompoundTag tag) { }
    /**
     * Empty, like the hook above, and no method here writes position or UUID to a tag; in the game
     * both hooks are abstract and the entity saves those fields itself.
     */
    public void m_7378_(CompoundTag tag) { }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + String.format(", %.1f,%.1f,%.1f]", x, y, z);
    }
}
