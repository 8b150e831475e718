/*
 * Runs a hostile pathfinding entity whose tick logic runs through serverTick only when the level's
 * f_46443_ flag is false. Each tick it first checks its lifetime, position and nearest player, and
 * calls m_146870_ and stops if any check fails. It then breaks the nearest blocking block found by
 * a ray toward that player, then either reaches upward, digs the floor, or resets its pillar
 * count, and bridges gaps when it has not moved for a while. The breaking fields form one shared
 * state that breakBlockNow advances and resetBreaking clears; the pillar, bridge, flicker,
 * footstep and screech counters are advanced by serverTick and the helpers it calls. findSpawnNear
 * is a static helper that picks a standing spot a few blocks from a player.
 */
package com.example.examplemod.entity;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

public class CaveHunterEntity extends PathfinderMob {

    /**
     * Synced flag registered false in m_8097_, written each tick by handleFlicker and returned by
     * m_20145_.
     */
    private static final EntityDataAccessor<Boolean> IS_INVISIBLE =
            SynchedEntityData.m_135353_(CaveHunterEntity.class, EntityDataSerializers.f_135035_);

    /**
     * At 2400 counted ticks serverTick calls m_146870_ and returns.
     */
    private static final int MAX_LIFETIME_TICKS = 2400;
    private int lifetimeTicks = 0;

    /**
     * Flicker state: a burst runs flickerTimer up to flickerDuration (30 to 79 ticks), and
     * flickerCooldown (80 to 199) must reach zero before the next burst.
     */
    private int flickerTimer    = 0;
    private int flickerDuration = 0;
    private boolean isFlickering = false;
    private int flickerCooldown  = 0;

    /**
     * Crack progress rises one stage every 2 close-range ticks, so the 9 stages that break a block
     * take 18 ticks.
     */
    private static final int NEAR_TICKS_PER_STAGE = 2;

    /**
     * Close-range breaking state for one position at a time; breakingId stays -1 until the first
     * close-range break assigns it.
     */
    private BlockPos breakingPos     = null;
    private int      breakProgress   = 0;
    private int      breakTicker     = 0;
    private int      breakingId      = -1;
    private int      hitSoundThrottle = 0;

    /**
     * Pillar blocks go down only on lifetime ticks divisible by 3, and 24 blocks in a row trigger
     * a 100-tick pillar cooldown.
     */
    private static final int PILLAR_TICK_INTERVAL = 3;
    private static final int MAX_PILLAR_HEIGHT    = 24;

    private int pillarBlocksPlaced = 0;
    private int pillarCooldown     = 0;
    private int bridgeCooldown     = 0;

    /**
     * Counts consecutive ticks spent on the same block position; lastPos is null on the first
     * tick, so counting starts on the second.
     */
    private int stuckTimer = 0;
    private BlockPos lastPos = null;

    /**
     * Both sound countdowns start at 0, so the first server tick plays footsteps and a screech at
     * once.
     */
    private int footstepTimer = 0;
    private int screechTimer  = 0;

    public CaveHunterEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21557_(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.40)
                .m_22268_(Attributes.f_22281_, 4.5)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    /**
     * IS_INVISIBLE must be defined here before m_20145_ or handleFlicker read or write it.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(IS_INVISIBLE, false);
    }

    @Override
    protected void m_8099_() {
        // The melee goal gets priority 1 and the target goal chooses among Player instances only.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.8, true));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 16f));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public boolean m_20145_() {
        return this.f_19804_.m_135370_(IS_INVISIBLE);
    }

    /**
     * Starts from maxDist squared and keeps only strictly closer players, so one exactly at
     * maxDist is skipped; on equal distances the first in the list wins, and no match returns
     * null. For 64 the limit is 4096.
     */
    private Player getNearestPlayerAny(double maxDist) {
        Player nearest = null;
        double nearestSq = maxDist * maxDist;
        for (Player p : this.m_9236_().m_6907_()) {
            double sq = this.m_20280_(p);
            if (sq < nearestSq) {
                nearestSq = sq;
                nearest   = p;
            }
        }
        return nearest;
    }

    /**
     * Tries 20 random offsets from the player's position: dx and dz each have magnitude 3 to 5
     * with a random sign (nextInt 1 with a negative sign gives -4), and dy is -1 to 1. From each
     * candidate it scans up to 4 blocks down for a spot whose floor passes m_60804_, whose feet
     * and head blocks pass m_60795_, and where m_45527_ is false. Returns null if all attempts
     * fail.
     */
    public static BlockPos findSpawnNear(Player player, Level level, Random rng) {
        BlockPos base = player.m_20183_();
        for (int attempt = 0; attempt < 20; attempt++) {
            int dx = (rng.nextInt(3) + 3) * (rng.nextBoolean() ? 1 : -1);
            int dz = (rng.nextInt(3) + 3) * (rng.nextBoolean() ? 1 : -1);
            int dy =  rng.nextInt(3) - 1;
            BlockPos candidate = base.m_7918_(dx, dy, dz);
            for (int drop = 0; drop <= 4; drop++) {
                BlockPos feet  = candidate.m_6625_(drop);
                BlockPos floor = feet.m_7495_();
                if (level.m_8055_(floor).m_60804_(level, floor)
                        && level.m_8055_(feet).m_60795_()
                        && level.m_8055_(feet.m_7494_()).m_60795_()
                        && !level.m_45527_(feet)) {
                    return feet;
                }
            }
        }
        return null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) serverTick();
    }

    private void serverTick() {
        lifetimeTicks++;
        // The lifetime, position and target checks each call m_146870_ and return, so nothing
        // below runs on that tick.
        if (lifetimeTicks >= MAX_LIFETIME_TICKS) { this.m_146870_(); return; }
        if (this.m_20186_() > 50 || this.m_9236_().m_45527_(this.m_20183_())) { this.m_146870_(); return; }

        Player target = getNearestPlayerAny(64);
        if (target == null) { this.m_146870_(); return; }
        if (target.m_20186_() > 50 || this.m_9236_().m_45527_(target.m_20183_())) { this.m_146870_(); return; }

        if (pillarCooldown > 0) pillarCooldown--;
        if (bridgeCooldown > 0) bridgeCooldown--;

        BlockPos currentPos = this.m_20183_();
        // Moving within the same block position still counts as stuck, because only the block
        // position is compared.
        if (lastPos != null && currentPos.equals(lastPos)) stuckTimer++;
        else stuckTimer = 0;
        lastPos = currentPos;

        double dist3d = this.m_20270_(target);
        double heightDiff = target.m_20186_() - this.m_20186_();

        // Raycast break FIRST — applies to both horizontal and below targets
        BlockPos digTarget = raycastDigTarget(target);
        if (digTarget != null) {
            breakBlockNow(digTarget);
        } else {
            // Clears any half-cracked block once the ray no longer finds one.
            resetBreaking();
        }

        double xzDist = xzDist(target);
        // Example: xz distance 3 with heightDiff 4 picks the vertical reach. heightDiff -5 at xz 2
        // with no ray hit breaks the floor block. Any other case zeroes pillarBlocksPlaced, so the
        // pillar count only builds over consecutive vertical-reach ticks.
        if (xzDist <= 5 && heightDiff >= 1.0 && heightDiff <= 12) {
            handleVerticalReach(target, heightDiff, digTarget);
        } else if (heightDiff < -2.0 && xzDist <= 4 && digTarget == null) {
            // Player below — only break floor if raycast found nothing
            BlockPos floor = this.m_20183_().m_7495_();
            BlockState floorState = this.m_9236_().m_8055_(floor);
            if (!floorState.m_60795_() && isBreakable(floorState, floor)) breakBlockNow(floor);
        } else {
            pillarBlocksPlaced = 0;
        }

        // Bridge when stuck and path is actually walkable (dy near 0)
        if (stuckTimer > 10 && bridgeCooldown <= 0 && heightDiff >= -0.5 && heightDiff <= 1.5)
            handleBridge(target);

        handleFlicker(target, dist3d);
        handleFootsteps(dist3d);
        handleScreech();
    }

    /**
     * Casts from 0.9 above this entity toward 0.9 above the target in 0.4-block steps, starting at
     * step 2 (0.8 out). Two probes run 0.8 below and 0.6 above the ray, and the first breakable
     * hit of each is kept; the earlier step wins, with the lower probe winning ties. For a length
     * of 4.0, steps is 11 and samples cover 0.8 to 4.4 blocks. A length under 0.5 returns null.
     */
    private BlockPos raycastDigTarget(Player target) {
        double hx = this.m_20185_(), hy = this.m_20186_(), hz = this.m_20189_();
        double tx = target.m_20185_(), ty = target.m_20186_() + 0.9, tz = target.m_20189_();
        double dx = tx - hx, dy = ty - (hy + 0.9), dz = tz - hz;
        double len = Math.sqrt(dx*dx + dy*dy + dz*dz);
        if (len < 0.5) return null;

        double sx = dx/len*0.4, sy = dy/len*0.4, sz = dz/len*0.4;
        int steps = (int)(len / 0.4) + 1;
        double feetOffY = -0.8, headOffY = 0.6;

        BlockPos bestFeet = null, bestHead = null;
        double distFeet = Double.MAX_VALUE, distHead = Double.MAX_VALUE;

        for (int i = 2; i <= steps; i++) {
            double rx = hx + sx * i, rz = hz + sz * i;
            double ryCtr = hy + 0.9 + sy * i;

            BlockPos bpFeet = new BlockPos((int)Math.floor(rx), (int)Math.floor(ryCtr+feetOffY), (int)Math.floor(rz));
            BlockPos bpHead = new BlockPos((int)Math.floor(rx), (int)Math.floor(ryCtr+headOffY), (int)Math.floor(rz));

            if (bestFeet == null && checkBreakable(bpFeet)) { bestFeet = bpFeet; distFeet = i; }
            if (bestHead == null && checkBreakable(bpHead)) { bestHead = bpHead; distHead = i; }
            if (bestFeet != null && bestHead != null) break;
        }

        if (bestFeet == null && bestHead == null) return null;
        if (bestFeet == null) return bestHead;
        if (bestHead == null) return bestFeet;
        return (distFeet <= distHead) ? bestFeet : bestHead;
    }

    private boolean checkBreakable(BlockPos pos) {
        BlockState st = this.m_9236_().m_8055_(pos);
        return !st.m_60795_() && isBreakable(st, pos);
    }

    /**
     * A breakable block under the player inside the break range is the first choice and ends the
     * method even when the ray already has a target, so no pillar is placed that tick. Next it
     * scans upward from this entity's feet. Last, it may pillar: it places a block at its feet and
     * then calls m_6021_ with its vertical coordinate raised by 1.
     */
    private void handleVerticalReach(Player target, double heightDiff, BlockPos currentDigTarget) {
        BlockPos myFeet     = this.m_20183_();
        BlockPos playerFeet = target.m_20183_();
        BlockPos playerFloor = playerFeet.m_7495_();

        if (isWithinBreakRange(playerFloor)) {
            BlockState st = this.m_9236_().m_8055_(playerFloor);
            if (!st.m_60795_() && isBreakable(st, playerFloor)) {
                if (currentDigTarget == null) breakBlockNow(playerFloor);
                return;
            }
        }

        // Break the first block above, scanning up to the height diff (at most 10)
        if (currentDigTarget == null) {
            // Truncated toward zero: heightDiff 4.7 scans offsets 1 to 4, but the range check
            // stops the loop past offset 3.
            int scanTop = (int) Math.min(heightDiff, 10.0);
            for (int dy = 1; dy <= scanTop; dy++) {
                BlockPos above = myFeet.m_6630_(dy);
                if (!isWithinBreakRange(above)) break;
                BlockState st = this.m_9236_().m_8055_(above);
                if (!st.m_60795_() && isBreakable(st, above)) {
                    breakBlockNow(above);
                    return;
                }
            }
        }

        if (currentDigTarget == null && pillarCooldown <= 0
                && pillarBlocksPlaced < MAX_PILLAR_HEIGHT
                && (lifetimeTicks % PILLAR_TICK_INTERVAL == 0)) {
            BlockPos below     = myFeet.m_7495_();
            boolean belowSolid = !this.m_9236_().m_8055_(below).m_60795_();
            boolean feetClear  = this.m_9236_().m_8055_(myFeet).m_60795_();
            boolean headClear  = this.m_9236_().m_8055_(myFeet.m_7494_()).m_60795_();
            boolean noCeiling  = this.m_9236_().m_8055_(myFeet.m_6630_(2)).m_60795_();

            if (belowSolid && feetClear && headClear && noCeiling) {
                this.m_9236_().m_7731_(myFeet, Blocks.f_50652_.m_49966_(), 3);
                playCobblePlaceSound(myFeet);
                pillarBlocksPlaced++;
                this.m_6021_(this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_());
            }
        }

        // The counter only resets here, after 24 blocks, and starts the 100-tick wait.
        if (pillarBlocksPlaced >= MAX_PILLAR_HEIGHT) {
            pillarBlocksPlaced = 0;
            pillarCooldown     = 100;
        }
    }

    /**
     * Under 3 blocks away, breaking runs in stages with crack updates and hit sounds every 4th
     * tick. At 3 or more the block is destroyed at once.
     */
    private void breakBlockNow(BlockPos pos) {
        double distToBlock = Math.sqrt(this.m_20183_().m_123331_(pos));
        BlockState state = this.m_9236_().m_8055_(pos);
        if (state.m_60795_() || !isBreakable(state, pos)) { resetBreaking(); return; }

        // Break gradually when close, showing crack progress
        if (distToBlock < 3.0) {
            if (!pos.equals(breakingPos)) {
                // Multiplication and addition bind tighter than XOR, so the id is (m_19879_() *
                // 997) ^ (x * 31 + z); for 5, 2, 3 that is 4985 ^ 65 = 4920. The y coordinate is
                // not part of it.
                resetBreaking(); breakingPos = pos; breakingId = this.m_19879_() * 997 ^ pos.m_123341_() * 31 + pos.m_123343_();
            }
            hitSoundThrottle++;
            if (hitSoundThrottle >= 4) {
                hitSoundThrottle = 0;
                SoundType snd = state.m_60827_();
                this.m_9236_().m_5594_(null, this.m_20183_(), snd.m_56778_(), SoundSource.HOSTILE, 6f, snd.m_56774_() * (0.7f + this.f_19796_.m_188501_() * 0.3f));
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11671_, SoundSource.HOSTILE, 3f, 0.5f + this.f_19796_.m_188501_() * 0.4f);
            }
            breakTicker++;
            if (breakTicker >= NEAR_TICKS_PER_STAGE) {
                breakTicker = 0;
                breakProgress++;
                this.m_9236_().m_6801_(breakingId, breakingPos, breakProgress);
                if (breakProgress >= 9) {
                    playBreakSounds(pos, state);
                    // The state captured earlier is used for the sound, because the block is gone
                    // once this call finishes.
                    this.m_9236_().m_46953_(breakingPos, true, this);
                    resetBreaking();
                }
            }
        } else {
            // Too far just destroy instantly
            playBreakSounds(pos, state);
            this.m_9236_().m_46953_(pos, true, this);
            resetBreaking();
        }
    }

    /**
     * Walks 1 to 4 blocks along the flat unit direction to the target. It places a floor block
     * wherever the floor, feet and head spots all pass m_60795_ and the block under this entity
     * does not. The 15-tick cooldown starts only if something was placed. A length under 0.001
     * returns early to avoid dividing by zero.
     */
    private void handleBridge(Player target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        double len = Math.sqrt(dx*dx + dz*dz);
        if (len < 0.001) return;
        dx /= len; dz /= len;

        boolean placedAny = false;
        for (int step = 1; step <= 4; step++) {
            BlockPos ahead = new BlockPos(
                    (int)Math.floor(this.m_20185_() + dx * step),
                    (int)Math.floor(this.m_20186_()),
                    (int)Math.floor(this.m_20189_() + dz * step));
            BlockPos aheadFloor = ahead.m_7495_();
            if (this.m_9236_().m_8055_(aheadFloor).m_60795_()
                    && this.m_9236_().m_8055_(ahead).m_60795_()
                    && this.m_9236_().m_8055_(ahead.m_7494_()).m_60795_()
                    && !this.m_9236_().m_8055_(this.m_20183_().m_7495_()).m_60795_()) {
                this.m_9236_().m_7731_(aheadFloor, Blocks.f_50652_.m_49966_(), 3);
                playCobblePlaceSound(aheadFloor);
                placedAny = true;
            }
        }
        if (placedAny) bridgeCooldown = 15;
    }

    private void handleFlicker(Player target, double dist3d) {
        if (flickerCooldown > 0) flickerCooldown--;
        if (dist3d < 20 && flickerCooldown <= 0 && !isFlickering) {
            isFlickering     = true;
            flickerDuration  = 30 + this.f_19796_.m_188503_(50);
            flickerCooldown  = 80 + this.f_19796_.m_188503_(120);
        }
        if (isFlickering) {
            flickerTimer++;
            // The modulus is rerolled each tick from 6 to 9, so the flag is true when the timer
            // modulo that value is 0 or 1. At timer 7 with modulus 6 the remainder is 1, so the
            // flag is true.
            this.f_19804_.m_135381_(IS_INVISIBLE, (flickerTimer % (6 + this.f_19796_.m_188503_(4))) < 2);
            if (flickerTimer >= flickerDuration) {
                isFlickering = false; flickerTimer = 0;
                this.f_19804_.m_135381_(IS_INVISIBLE, false);
            }
        } else {
            // Clears the flag on every tick outside a burst.
            this.f_19804_.m_135381_(IS_INVISIBLE, false);
        }
    }

    private void handleFootsteps(double dist3d) {
        footstepTimer--;
        if (footstepTimer > 0) return;
        BlockPos pos = this.m_20183_();
        this.m_9236_().m_5594_(null, pos, SoundEvents.f_12450_, SoundSource.HOSTILE, 6f, 0.6f + this.f_19796_.m_188501_() * 0.3f);
        this.m_9236_().m_5594_(null, pos, SoundEvents.f_12204_, SoundSource.HOSTILE, 4.5f, 0.5f + this.f_19796_.m_188501_() * 0.3f);
        if (this.f_19796_.m_188503_(3) == 0)
            this.m_9236_().m_5594_(null, pos, SoundEvents.f_11712_, SoundSource.HOSTILE, 3.5f, 0.7f + this.f_19796_.m_188501_() * 0.4f);
        // Next step comes in 2 to 4 ticks within 10 blocks of the target, otherwise in 4 to 8.
        footstepTimer = (dist3d < 10 ? 2 : 4) + this.f_19796_.m_188503_(dist3d < 10 ? 3 : 5);
    }

    private void handleScreech() {
        screechTimer--;
        if (screechTimer > 0) return;
        // One to three overlapping screeches, then a wait of 15 to 80 ticks.
        int bursts = 1 + this.f_19796_.m_188503_(3);
        for (int i = 0; i < bursts; i++)
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12018_, SoundSource.HOSTILE, 8f, 0.3f + this.f_19796_.m_188501_() * 0.8f);
        screechTimer = 15 + this.f_19796_.m_188503_(66);
    }

    private double xzDist(Player p) {
        double dx = p.m_20185_() - this.m_20185_(), dz = p.m_20189_() - this.m_20189_();
        return Math.sqrt(dx*dx + dz*dz);
    }

    /**
     * A box 5 wide, 7 tall and 5 deep, centred on this entity's block position.
     */
    private boolean isWithinBreakRange(BlockPos pos) {
        BlockPos me = this.m_20183_();
        return Math.abs(pos.m_123341_() - me.m_123341_()) <= 2
                && Math.abs(pos.m_123342_() - me.m_123342_()) <= 3
                && Math.abs(pos.m_123343_() - me.m_123343_()) <= 2;
    }

    /**
     * Rejects states that pass m_60795_, states of Blocks.f_50752_, and states whose m_60800_
     * value is negative.
     */
    private boolean isBreakable(BlockState state, BlockPos pos) {
        if (state.m_60795_()) return false;
        if (state.m_60713_(Blocks.f_50752_)) return false;
        return state.m_60800_(this.m_9236_(), pos) >= 0;
    }

    /**
     * Sends progress -1 to clear the crack display only when a position was being broken;
     * breakingId is kept and reused.
     */
    private void resetBreaking() {
        if (breakingPos != null && breakingId != -1)
            this.m_9236_().m_6801_(breakingId, breakingPos, -1);
        breakingPos = null; breakProgress = 0; breakTicker = 0; hitSoundThrottle = 0;
    }

    private void playCobblePlaceSound(BlockPos pos) {
        SoundType snd = Blocks.f_50652_.getSoundType(Blocks.f_50652_.m_49966_(), this.m_9236_(), pos, this);
        this.m_9236_().m_5594_(null, pos, snd.m_56777_(), SoundSource.HOSTILE, 5f, 0.7f + this.f_19796_.m_188501_() * 0.3f);
    }

    private void playBreakSounds(BlockPos pos, BlockState state) {
        SoundType snd = state.m_60827_();
        this.m_9236_().m_5594_(null, this.m_20183_(), snd.m_56775_(), SoundSource.HOSTILE, 8f, snd.m_56774_() * (0.7f + this.f_19796_.m_188501_() * 0.3f));
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11664_, SoundSource.HOSTILE, 6f, 0.5f + this.f_19796_.m_188501_() * 0.3f);
    }

    @Override public Component m_7755_() { return Component.m_237113_("???"); }
    @Override public Component m_5677_()  { return Component.m_237113_("???"); }
    @Override protected void m_7355_(BlockPos pos, BlockState state) {}
    /**
     * Returns false for every source and amount without calling super.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public MobType m_6336_() { return MobType.f_21641_; }

    @Override
    public void m_7378_(CompoundTag tag) { super.m_7378_(tag); }

    @Override
    public void m_7380_(CompoundTag tag) { super.m_7380_(tag); }
}
