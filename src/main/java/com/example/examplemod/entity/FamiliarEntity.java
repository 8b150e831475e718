package com.example.examplemod.entity;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

/**
 * Familiar - follows a target player at a fixed horizontal distance.
 * - Named after the target player and glows; caches the player's GameProfile.
 * - Walks on the ground beneath the player (Y scans down from player Y).
 * - Never moves closer to the bed than its spawn point was.
 * - May despawn while outside the player's view, or when too far away.
 * - When the player comes close: 1/3 lightning+Blindness, 1/3 sign, 1/3 rush+lightning.
 */
public class FamiliarEntity extends Mob {

    public static final boolean TEST_MODE = false;

    // -------------------------------------------------------------------------
    // Synched data
    // -------------------------------------------------------------------------

    private static final EntityDataAccessor<Optional<UUID>> PLAYER_UUID =
            SynchedEntityData.m_135353_(FamiliarEntity.class, EntityDataSerializers.f_135041_);

    // -------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------

    private static final double DESPAWN_DISTANCE = 55.0;
    /**
     * TARGET_DISTANCE must stay between TOO_CLOSE_DISTANCE and DESPAWN_DISTANCE. If it were 15 or
     * less, the familiar would walk into its own close-range event, and at 55 or more it would
     * drift into the hard despawn.
     */
    private static final double TARGET_DISTANCE  = 30.0;
    private static final double TOO_CLOSE_DISTANCE = 15.0;
    private static final int GROUND_SCAN_DEPTH = 64;
    private static final double UNSEEN_DESPAWN_CHANCE = 0.33;

    // Rush mode: step per tick and time limit
    private static final double RUSH_SPEED = 1.2;
    /**
     * At 20 ticks per second this is 3 seconds, or at most 1.2 × 60 = 72 blocks of travel.
     */
    private static final int RUSH_MAX_TICKS = 60;

    // Sign messages, up to 4 lines each
    private static final String[] SIGN_MESSAGES = {
        "I know\nwhere you\nsleep.",
        "Don't\nturn\naround.",
        "You saw\nme.\nMistake.",
        "Getting\ncloser\nevery night.",
        "I was\nalways\nhere.",
        "You\nleft the\nlight on.",
        "Did you\nhear that\njust now?",
        "It\nwasn't\na dream."
    };

    // Rush mode state
    private boolean rushMode = false;
    private int rushTicks = 0;
    /**
     * -1 means not yet rolled. Once set it stays in 0..2, so repeated close contacts repeat the
     * same outcome. Neither this nor rushMode is written to the tag, so a reload starts unrolled.
     */
    private int despawnEvent = -1; // locked at first close-range contact

    // FOV constants
    private static final double FOV_DEGREES     = 70.0;
    private static final double FOV_EXTRA_MARGIN = 30.0;

    /**
     * While null, both bed rules in the tick and in the movement are skipped.
     */
    private BlockPos bedPos = null;
    private GameProfile cachedProfile = null;
    // Position at the first server tick; used to keep the familiar from moving closer to the bed.
    private Vec3 spawnPos = null;

    // -------------------------------------------------------------------------
    // Constructor & Synced Data
    // -------------------------------------------------------------------------

    public FamiliarEntity(EntityType<? extends FamiliarEntity> type, Level level) {
        super(type, level);
        this.m_20331_(true);
        this.m_20225_(true);
        this.m_21557_(true);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starts empty, so a familiar whose setTargetPlayer was never called is despawned on its
        // first server tick.
        this.f_19804_.m_135372_(PLAYER_UUID, Optional.empty());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.0); // movement is script-driven
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    public void setTargetPlayer(Player player) {
        this.f_19804_.m_135381_(PLAYER_UUID, Optional.of(player.m_20148_()));
        this.cachedProfile = player.m_36316_();
        this.m_6593_(Component.m_237113_(player.m_36316_().getName()));
        this.m_20340_(true);
    }

    public Optional<UUID> getPlayerUUID() {
        return this.f_19804_.m_135370_(PLAYER_UUID);
    }

    public Optional<GameProfile> getGameProfile() {
        return Optional.ofNullable(this.cachedProfile);
    }

    public void setBedPos(BlockPos pos) {
        this.bedPos = pos;
    }

    // -------------------------------------------------------------------------
    // Tick
    // -------------------------------------------------------------------------

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below, including the spawnPos capture, is skipped whenever m_5776_ returns
        // true.
        if (this.m_9236_().m_5776_()) return;

        // Record spawn position on first tick
        if (spawnPos == null) {
            // Captured once only. It is saved and restored, so after a reload the bed limit still
            // uses the first-tick position, not the reload position.
            spawnPos = new Vec3(m_20185_(), m_20186_(), m_20189_());
        }

        Optional<UUID> uuidOpt = this.getPlayerUUID();
        if (uuidOpt.isEmpty()) {
            this.m_146870_();
            return;
        }

        Player target = this.m_9236_().m_46003_(uuidOpt.get());
        if (target == null || !target.m_6084_()) {
            this.m_146870_();
            return;
        }

        double horizDist = horizontalDistanceTo(target);

        // Hard despawn if far away
        if (horizDist > DESPAWN_DISTANCE) {
            this.m_146870_();
            return;
        }

        // Rush mode: run toward player, despawn on contact or after limit
        if (rushMode) {
            rushTicks++;
            double rdx = target.m_20185_() - m_20185_();
            double rdz = target.m_20189_() - m_20189_();
            double rdist = Math.sqrt(rdx * rdx + rdz * rdz);
            // Checking rdist first keeps the division below from running with a distance of 1 or
            // less.
            if (rdist <= 1.0 || rushTicks >= RUSH_MAX_TICKS) {
                triggerLightningEvent(target);
                m_146870_();
                return;
            }
            // Move fast toward player
            double nx = rdx / rdist;
            double nz = rdz / rdist;
            double newX = m_20185_() + nx * RUSH_SPEED;
            double newZ = m_20189_() + nz * RUSH_SPEED;
            double newY = findGroundY(newX, newZ, target);
            this.m_6034_(newX, newY, newZ);
            faceTowardPlayer(target);
            this.m_20256_(Vec3.f_82478_);
            return;
        }

        // Close range despawn roll (fixed event per spawn)
        if (horizDist < TOO_CLOSE_DISTANCE) {
            if (despawnEvent == -1) {
                despawnEvent = this.f_19796_.m_188503_(3);
            }
            switch (despawnEvent) {
                case 0 -> { triggerLightningEvent(target); this.m_146870_(); return; }
                case 1 -> { rushMode = true; rushTicks = 0; return; }
                case 2 -> { placeSignAtSelf(target); this.m_146870_(); return; }
            }
        }

        // Despawn if the player is more than 100 blocks from the bed
        if (bedPos != null && (this.f_19797_ % 100 == 0)) {
            double bedDist = Math.sqrt(
                Math.pow(target.m_20185_() - bedPos.m_123341_(), 2) +
                Math.pow(target.m_20189_() - bedPos.m_123343_(), 2)
            );
            if (bedDist > 100.0) {
                this.m_146870_();
                return;
            }
        }

        // Chance to despawn while outside the player's view
        if (this.f_19797_ % 20 == 0) {
            if (!isInPlayerFrustum(target)) {
                if (f_19796_.m_188500_() < UNSEEN_DESPAWN_CHANCE) {
                    m_146870_();
                    return;
                }
            }
        }

        // Movement: keep TARGET_DISTANCE horizontal spacing from player.
        moveToMaintainDistance(target);

        faceTowardPlayer(target);
        // Position is set directly each tick, so velocity is cleared to stop any inherited motion
        // from adding to it.
        this.m_20256_(Vec3.f_82478_);
    }

    // -------------------------------------------------------------------------
    // FOV check
    // -------------------------------------------------------------------------

    /**
     * Returns true if the familiar is within the player's field of view.
     * Horizontal half-angle is FOV_DEGREES/2 + FOV_EXTRA_MARGIN = 65°;
     * vertical pitch difference is also limited to 65°.
     */
    private boolean isInPlayerFrustum(Player player) {
        Vec3 eyes = player.m_146892_();
        Vec3 toEntity = this.m_20191_().m_82399_().m_82546_(eyes);
        double dist = toEntity.m_82553_();
        // This also keeps the division below from using a near-zero length.
        if (dist < 0.5) return true; // extremely close = always visible

        Vec3 dir = toEntity.m_82490_(1.0 / dist);

        double yawRad = Math.toRadians(player.m_146908_());
        double pitchRad = Math.toRadians(player.m_146909_());
        // Yaw 0 looks toward +Z and yaw 90 toward -X. Minecraft pitch is negative when looking up,
        // so lookY is positive upward.
        double lookX = -Math.sin(yawRad) * Math.cos(pitchRad);
        double lookY = -Math.sin(pitchRad);
        double lookZ =  Math.cos(yawRad) * Math.cos(pitchRad);
        Vec3 look = new Vec3(lookX, lookY, lookZ);

        // Horizontal FOV: half-angle 35°, allow 30° extra → 65°
        double lookH   = Math.sqrt(lookX * lookX + lookZ * lookZ);
        double dirH    = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
        double hHalf   = Math.toRadians(FOV_DEGREES / 2.0 + FOV_EXTRA_MARGIN);

        // When looking nearly straight up or down, or when the familiar is directly above or
        // below, there is no usable horizontal direction and only the pitch test applies.
        if (lookH > 0.001 && dirH > 0.001) {
            double cosH = (lookX * dir.f_82479_ + lookZ * dir.f_82481_) / (lookH * dirH);
            // Rounding can push the cosine just past ±1, where acos returns NaN.
            cosH = Math.max(-1.0, Math.min(1.0, cosH));
            if (Math.acos(cosH) > hHalf) return false;
        }

        // Vertical FOV: allow ±65° pitch difference
        double dot   = look.m_82526_(dir);
        dot = Math.max(-1.0, Math.min(1.0, dot));
        double angle = Math.acos(dot);
        // Both angles are measured from horizontal with up positive, so they compare directly.
        double entityPitch = Math.asin(Math.max(-1.0, Math.min(1.0, dir.f_82480_)));
        double lookPitch   = Math.asin(Math.max(-1.0, Math.min(1.0, lookY)));
        double pitchDiff   = Math.abs(entityPitch - lookPitch);
        if (pitchDiff > Math.toRadians(65.0)) return false;

        return true;
    }

    // -------------------------------------------------------------------------
    // Movement - X/Z from player, Y tracks player's current Y with down-scan
    // -------------------------------------------------------------------------

    /**
     * Steps the familiar toward or away from the player so that the 2D distance
     * approaches TARGET_DISTANCE, then places it on the ground below the player's Y.
     */
    private void moveToMaintainDistance(Player target) {
        double ex = m_20185_();
        double ez = m_20189_();
        double px = target.m_20185_();
        double pz = target.m_20189_();

        double dx = px - ex;
        double dz = pz - ez;
        double horizDist = Math.sqrt(dx * dx + dz * dz);
        // Skipping here avoids dividing by a near-zero distance.
        if (horizDist < 0.01) return;

        double normX = dx / horizDist;
        double normZ = dz / horizDist;

        double gap = horizDist - TARGET_DISTANCE;
        // Dead band: within 0.05 blocks of the target spacing, it does not move.
        if (Math.abs(gap) < 0.05) return;

        // Player effective speed (blocks/tick)
        double effectiveSpeed;
        if (target.m_150110_().f_35935_) {
            // While flying
            effectiveSpeed = target.m_20142_() ? 1.0 : 0.5;
        } else {
            // Ground speed: the movement attribute (sprinting already in it) times 43.17 is blocks per second
            double baseSpeed = target.m_21133_(Attributes.f_22279_) * 43.17 / 20.0;
            // Small bonus for sprint-jumping
            double jumpBonus = (target.m_20142_() && !target.m_20096_()) ? 0.02 : 0.0;
            effectiveSpeed = baseSpeed + jumpBonus;
        }

        // Proportional speed: gap > 3 blocks → full speed, ≤3 blocks → slow down
        double urgency = Math.min(Math.abs(gap) / 3.0, 1.0);
        double speed = effectiveSpeed * urgency;

        // Primary move: toward or away from player to reach TARGET_DISTANCE
        double newX = ex + normX * speed * Math.signum(gap);
        double newZ = ez + normZ * speed * Math.signum(gap);

        // Never move closer to the bed than the spawn point was
        if (bedPos != null && spawnPos != null) {
            double spawnBedDist = Math.sqrt(
                Math.pow(spawnPos.f_82479_ - bedPos.m_123341_(), 2) +
                Math.pow(spawnPos.f_82481_ - bedPos.m_123343_(), 2)
            );
            double newBedDist = Math.sqrt(
                Math.pow(newX - bedPos.m_123341_(), 2) +
                Math.pow(newZ - bedPos.m_123343_(), 2)
            );
            // The step is projected radially back onto the circle around the bed with the spawn
            // radius. Example: bed at (0,0) and spawn 40 away, so a proposed (30,0) becomes
            // (40,0). A point exactly on the bed is left as is.
            if (newBedDist < spawnBedDist) {
                // Push the position back out onto the circle around the bed
                double toBedDX = newX - bedPos.m_123341_();
                double toBedDZ = newZ - bedPos.m_123343_();
                double toBedLen = Math.sqrt(toBedDX * toBedDX + toBedDZ * toBedDZ);
                if (toBedLen > 0.001) {
                    newX = bedPos.m_123341_() + toBedDX / toBedLen * spawnBedDist;
                    newZ = bedPos.m_123343_() + toBedDZ / toBedLen * spawnBedDist;
                }
            }
        }

        double newY = findGroundY(newX, newZ, target);
        this.m_6034_(newX, newY, newZ);
    }

    /**
     * Finds the ground Y at (x, z) by scanning downwards from the player's current Y.
     */
    private double findGroundY(double x, double z, Player player) {
        int blockX = (int) Math.floor(x);
        int blockZ = (int) Math.floor(z);
        int startY = (int) Math.floor(player.m_20186_());

        // Checks 65 levels, from the player's block down to 64 below it. Ground above the player's
        // feet is never found.
        for (int by = startY; by >= startY - GROUND_SCAN_DEPTH; by--) {
            BlockPos pos = new BlockPos(blockX, by, blockZ);
            if (!this.m_9236_().m_8055_(pos).m_60795_()) {
                // by + 1 is the top surface of the first block whose m_60795_ is false.
                return by + 1.0;
            }
        }
        // With nothing found in range, it stays level with the player.
        return player.m_20186_();
    }

    /**
     * Faces the familiar toward the player at eye level.
     */
    private void faceTowardPlayer(Player target) {
        Vec3 eyes = this.m_146892_();
        Vec3 targetEyes = target.m_146892_();
        double dx = targetEyes.f_82479_ - eyes.f_82479_;
        double dy = targetEyes.f_82480_ - eyes.f_82480_;
        double dz = targetEyes.f_82481_ - eyes.f_82481_;
        double horizDist = Math.sqrt(dx * dx + dz * dz);
        // The -90 converts atan2's angle from +X into yaw measured from +Z. Example: a player due
        // +Z gives atan2 = 90, so yaw is 0.
        float yaw   = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float)(-Math.toDegrees(Math.atan2(dy, horizDist)));
        this.m_146922_(yaw);
        this.m_146926_(pitch);
        // The same yaw is copied into f_20885_ and f_20883_ so that all three agree.
        this.f_20885_ = yaw;
        this.f_20883_ = yaw;
    }

    private double horizontalDistanceTo(Player player) {
        double dx = player.m_20185_() - m_20185_();
        double dz = player.m_20189_() - m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    // -------------------------------------------------------------------------
    // Despawn effects
    // -------------------------------------------------------------------------

    private void triggerLightningEvent(Player target) {
        LightningBolt bolt = new LightningBolt(EntityType.f_20465_, this.m_9236_());
        if (bolt != null) {
            bolt.m_6027_(m_20185_(), m_20186_(), m_20189_());
            bolt.m_20874_(true); 
            this.m_9236_().m_7967_(bolt);
        }
        // 100 ticks is 5 seconds. Amplifier 1 is the second effect level.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 1));
    }

    private void placeSignAtSelf(Player target) {
        String raw = SIGN_MESSAGES[this.f_19796_.m_188503_(SIGN_MESSAGES.length)];
        // The limit of 4 caps the lines at the sign's four rows. Shorter messages are padded with
        // empty rows below.
        String[] lines = raw.split("\n", 4);
        BlockPos pos = this.m_20183_();
        
        // The sign needs a non-air block beneath and air at its own spot. Otherwise nothing is
        // placed, but the caller still despawns the familiar.
        if (this.m_9236_().m_8055_(pos.m_7495_()).m_60795_()) return;
        if (!this.m_9236_().m_8055_(pos).m_60795_()) return;

        // Yaw becomes one of 16 steps of 22.5°. The +8 turns it 180° to face the player, and & 15
        // wraps negatives. Examples: yaw 0 gives 8, yaw -90 gives 4, yaw 180 gives 16 & 15 = 0.
        int rotation = (Math.round(target.m_146908_() / 22.5f) + 8) & 15;
        this.m_9236_().m_7731_(pos, Blocks.f_50095_.m_49966_()
            .m_61124_(BlockStateProperties.f_61390_, rotation), 3);

        BlockEntity be = this.m_9236_().m_7702_(pos);
        if (be instanceof SignBlockEntity sign) {
            SignText text = sign.m_277142_();
            for (int i = 0; i < 4; ++i) {
                String lineText = i < lines.length ? lines[i] : "";
                text = text.m_276913_(i, Component.m_237113_(lineText));
            }
            sign.m_276956_(text, true);
            sign.m_6596_();
        }
    }

    // -------------------------------------------------------------------------
    // Misc overrides
    // -------------------------------------------------------------------------

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) { return false; }

    @Override
    protected boolean m_8028_() { return false; }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        this.getPlayerUUID().ifPresent(u -> tag.m_128362_("PlayerUUID", u));
        if (this.cachedProfile != null) {
            tag.m_128365_("GameProfile", NbtUtils.m_129230_(new CompoundTag(), this.cachedProfile));
        }
        // Bed Y is stored for a complete BlockPos, although only X and Z are used in distances.
        if (this.bedPos != null) {
            tag.m_128405_("BedX", this.bedPos.m_123341_());
            tag.m_128405_("BedY", this.bedPos.m_123342_());
            tag.m_128405_("BedZ", this.bedPos.m_123343_());
        }
        if (this.spawnPos != null) {
            tag.m_128347_("SpawnPosX", this.spawnPos.f_82479_);
            tag.m_128347_("SpawnPosY", this.spawnPos.f_82480_);
            tag.m_128347_("SpawnPosZ", this.spawnPos.f_82481_);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("PlayerUUID"))
            this.f_19804_.m_135381_(PLAYER_UUID, Optional.of(tag.m_128342_("PlayerUUID")));
        if (tag.m_128441_("GameProfile"))
            this.cachedProfile = NbtUtils.m_129228_(tag.m_128469_("GameProfile"));
        // The three Bed keys are always written together, so checking BedX alone is enough. The
        // same holds for the SpawnPos keys.
        if (tag.m_128441_("BedX"))
            this.bedPos = new BlockPos(tag.m_128451_("BedX"), tag.m_128451_("BedY"), tag.m_128451_("BedZ"));
        if (tag.m_128441_("SpawnPosX"))
            this.spawnPos = new Vec3(tag.m_128459_("SpawnPosX"), tag.m_128459_("SpawnPosY"), tag.m_128459_("SpawnPosZ"));
    }
}
