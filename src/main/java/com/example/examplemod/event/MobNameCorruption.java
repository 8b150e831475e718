/*
 * Spawns renamed passive farm animals near a random player on a tick schedule whose interval and
 * chance come from EventDifficultyManager, then drives what each animal does once a player comes
 * close. Every server tick, onServerTick clears expired weather, checks proximity and runs the
 * per-behavior updates in a fixed order. All of these share static UUID-keyed sets and maps that
 * hold each mob's behavior, target player and timers. A mob gets at most one behavior roll.
 * Aggressive mobs chase and hurt their target while effects and looping music run; the others fake
 * a death, vanish when looked at, shuffle the hotbar while watched or start a short storm. Forge
 * handlers cancel attacks and drops for these mobs and clear their state when a mob or player dies
 * or a player logs out.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModSounds;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MobNameCorruption {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final boolean TEST_MODE = false;
    /**
     * One shared generator for spawn placement, behavior rolls and hotbar shuffles.
     */
    private static final Random RANDOM = new Random();

    // -------------------------------------------------------------------------
    // Behavior types
    // -------------------------------------------------------------------------
    private enum BehaviorType {
        /**
         * randomBehavior picks among these uniformly, so each one gets a fifth of the rolls that
         * pass AGGRESSIVE_CHANCE, which is 12% of first approaches.
         */
        AGGRESSIVE,
        FALSE_DEATH,
        DISAPPEAR,
        INVENTORY_GLITCH,
        RAIN_TOGGLE
    }

    /**
     * Counts server ticks since the last spawn roll and is reset to zero each time it reaches the
     * difficulty manager's interval.
     */
    private static int tickCounter = 0;
    private static final Map<UUID, Integer> playerJoinTicks = new HashMap<>();
    private static final Map<UUID, Boolean> testModeTriggered = new HashMap<>();

    /**
     * UUID of every spawned mob, added before the mob enters the level. Membership is what makes
     * the drop and death handlers treat an entity as one of these mobs.
     */
    private static final Set<UUID> corruptedMobs = new HashSet<>();
    /**
     * Subset of corruptedMobs in an aggressive episode, with its game-tick start time and target
     * player in the next two maps. cleanupAggressive removes all three entries together, and
     * onMobAttack cancels attacks on members.
     */
    private static final Set<UUID> aggressiveCorruptedMobs = new HashSet<>();
    private static final Map<UUID, Long> aggressiveStartTime = new HashMap<>();
    private static final Map<UUID, UUID> aggressiveTargetPlayer = new HashMap<>();

    // playerUUID -> ticks remaining on the fog timer
    private static final Map<UUID, Integer> playerFogTimer = new HashMap<>();

    /**
     * Mobs that have had their single behavior roll. Once a mob is here, no later approach rolls
     * again, even if the roll gave no behavior.
     */
    private static final Set<UUID> mobsAlreadyChecked = new HashSet<>();
    /**
     * Per-player counter that starts at MUSIC_LOOP_INTERVAL and grows by one each tick. The track
     * replays whenever the counter is a multiple of the interval.
     */
    private static final Map<UUID, Integer> cursedMusicTimer = new HashMap<>();

    // Per-mob active behavior
    private static final Map<UUID, BehaviorType> mobBehavior = new HashMap<>();
    // Per-mob target player UUID (for DISAPPEAR, INVENTORY_GLITCH)
    private static final Map<UUID, UUID> mobTargetPlayer = new HashMap<>();

    // False death tracking: mob UUID -> tick when death ticks started
    private static final Map<UUID, Long> falseDeathStartTick = new HashMap<>();
    // Mobs currently in false-death ticking state
    private static final Set<UUID> falseDeathActive = new HashSet<>();

    // Inventory glitch tracking: mob UUID -> whether player is currently looking at it
    private static final Set<UUID> inventoryGlitchLooking = new HashSet<>();
    // Scrambled hotbar while looking: mob UUID -> the slot each hotbar slot's stack came from
    private static final Map<UUID, int[]> scrambledHotbarOrders = new HashMap<>();

    // Rain toggle: global state — rainEndTick > 0 means rain is active from this event
    private static long rainEndTick = -1L;

    /**
     * Probability that a first approach yields any behavior at all. In the other 40% of cases the
     * mob is only marked as checked.
     */
    private static final double AGGRESSIVE_CHANCE = 0.6;
    /**
     * Distance in blocks below which a player counts as approaching a mob that has not yet been
     * checked.
     */
    private static final double APPROACH_DISTANCE = 6.0;
    /**
     * Game ticks an aggressive episode lasts: 600 ticks at 20 per second is 30 seconds. Both
     * effects given to the target use the same length.
     */
    private static final long AGGRESSIVE_DURATION = 600;
    private static final int MUSIC_LOOP_INTERVAL = 340; // ticks: the track is 17 seconds long

    // Dedicated death sounds per mob
    private static final SoundEvent SOUND_COW_DEATH =
            SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "entity.cow.death"));
    private static final SoundEvent SOUND_PIG_DEATH =
            SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "entity.pig.death"));
    private static final SoundEvent SOUND_SHEEP_DEATH =
            SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "entity.sheep.death"));
    private static final SoundEvent SOUND_CHICKEN_DEATH =
            SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("minecraft", "entity.chicken.death"));

    /**
     * Display names; spawnCorruptedMob picks one of them at random for each spawned mob.
     */
    private static final String[] CORRUPT_NAMES = {
            ".", "_", "§0.", "§k|", " ", "\\", "?", "§r"
    };

    /**
     * spawnCorruptedMob picks from these with equal odds. Each type also needs a matching
     * construction branch there, or nothing spawns for it.
     */
    private static final EntityType<?>[] PASSIVE_MOBS = {
            EntityType.f_20557_, EntityType.f_20510_, EntityType.f_20520_, EntityType.f_20555_
    };

    /**
     * True from the mob's spawn until one of the cleanup paths removes it.
     */
    public static boolean isCorruptedMob(UUID entityId) {
        return corruptedMobs.contains(entityId);
    }

    /**
     * True only between makeAggressive and cleanupAggressive for that mob.
     */
    public static boolean isAggressiveCorruptedMob(UUID entityId) {
        return aggressiveCorruptedMobs.contains(entityId);
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private static BehaviorType randomBehavior() {
        // Draws uniformly over all enum constants. A value added to BehaviorType joins the roll
        // and needs its own case in activateBehavior.
        return BehaviorType.values()[RANDOM.nextInt(BehaviorType.values().length)];
    }

    /**
     * Compares the player's look vector with the unit vector from the eye position to the middle
     * of the mob's height. A dot product above 0.97 means the two directions differ by less than
     * about 14 degrees, so the mob must sit near the centre of the view.
     */
    private static boolean isPlayerLookingAt(ServerPlayer player, Mob mob) {
        Vec3 look = player.m_20154_();
        Vec3 eyePos = player.m_146892_();
        // Adding half the mob's height aims the test at its body rather than its feet.
        Vec3 mobCenter = mob.m_20182_().m_82520_(0, mob.m_20206_() * 0.5, 0);
        // Normalised so that the distance to the mob does not scale the dot product.
        Vec3 toMob = mobCenter.m_82546_(eyePos).m_82541_();
        return look.m_82526_(toMob) > 0.97;
    }

    // -------------------------------------------------------------------------
    // Cleanup
    // -------------------------------------------------------------------------

    private static void cleanupAggressive(ServerLevel level, UUID mobId, boolean discardMob) {
        // Undoes what makeAggressive set up. If the target is online, the two effects are removed;
        // the music timer is dropped, the mob is discarded if requested, and the mob leaves every
        // aggressive and general tracking structure.
        UUID playerId = aggressiveTargetPlayer.get(mobId);
        if (playerId != null) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(playerId);
            if (player != null) {
                player.m_21195_(MobEffects.f_19610_);
                player.m_21195_(MobEffects.f_19613_);
                LOGGER.info("watch.jar: Removed curses from player {}", player.m_7755_().getString());
            }
            // The music timer is keyed by player and is dropped even when that player is offline,
            // so no replay resumes on their return.
            cursedMusicTimer.remove(playerId);
        }
        // onMobDeath passes false because that mob is already dying. updateAggressiveMobs passes
        // true when the time runs out or the target dies.
        if (discardMob) {
            Entity entity = level.m_8791_(mobId);
            if (entity != null) {
                entity.m_146870_();
                LOGGER.info("watch.jar: Corrupted mob discarded");
            }
        }
        // When called from updateAggressiveMobs, the iterator has already removed this id, so this
        // removal finds nothing and does not disturb that loop.
        aggressiveCorruptedMobs.remove(mobId);
        aggressiveStartTime.remove(mobId);
        aggressiveTargetPlayer.remove(mobId);
        corruptedMobs.remove(mobId);
        mobsAlreadyChecked.remove(mobId);
        mobBehavior.remove(mobId);
        mobTargetPlayer.remove(mobId);
    }

    /**
     * Clears a non-aggressive mob from every general and behavior structure. It neither discards
     * the mob nor restores a hotbar, so callers restore first where needed.
     */
    private static void cleanupNonAggressiveMob(UUID mobId) {
        corruptedMobs.remove(mobId);
        mobsAlreadyChecked.remove(mobId);
        mobBehavior.remove(mobId);
        mobTargetPlayer.remove(mobId);
        falseDeathActive.remove(mobId);
        falseDeathStartTick.remove(mobId);
        inventoryGlitchLooking.remove(mobId);
        scrambledHotbarOrders.remove(mobId);
    }

    // -------------------------------------------------------------------------
    // Server tick
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires this event in both phases. Acting only at END runs the logic once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // All mob lookups, spawns and weather changes below go through this one level.
        ServerLevel overworld = event.getServer().m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        EventDifficultyManager difficultyManager = EventDifficultyManager.get(overworld);
        List<ServerPlayer> players = overworld.m_7654_().m_6846_().m_11314_();

        // Tick down rain toggle
        if (rainEndTick > 0 && overworld.m_46467_() >= rainEndTick) {
            overworld.m_8606_(6000, 0, false, false); // clear rain
            // Resetting to -1 stops the check above from firing again until startRainToggle sets a
            // new deadline.
            rainEndTick = -1L;
            LOGGER.info("watch.jar: Rain toggle cleared");
        }

        // Proximity runs first, so a behavior assigned this tick is already handled by the update
        // calls that follow in the same tick.
        checkPlayerProximity(overworld, players);
        updateAggressiveMobs(overworld);
        updateFalseDeath(overworld);
        updateLookBehaviors(overworld);
        updateCursedMusic(overworld, players);

        // Tick down per-player fog timers
        for (ServerPlayer player : players) {
            UUID id = player.m_20148_();
            // Example: a timer set to 200 counts down to 0 over 200 ticks, and the entry is
            // removed on the next tick. An offline player's timer is frozen until they return.
            if (playerFogTimer.containsKey(id)) {
                int t = playerFogTimer.get(id);
                if (t > 0) {
                    playerFogTimer.put(id, t - 1);
                } else {
                    playerFogTimer.remove(id);
                }
            }
        }

        int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.MobNameCorruption);
        double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.MobNameCorruption);

        // Example: with an interval of 1200 and a chance of 0.25, a roll happens every 1200 ticks
        // and a spawn about every 4800 ticks on average, centred on one random player.
        tickCounter++;
        if (tickCounter >= checkInterval) {
            tickCounter = 0;
            if (RANDOM.nextDouble() < spawnChance) {
                // With no players online the roll is used up but nothing spawns.
                if (!players.isEmpty()) {
                    ServerPlayer targetPlayer = players.get(RANDOM.nextInt(players.size()));
                    spawnCorruptedMob(overworld, targetPlayer);
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Proximity — trigger a behavior when player approaches
    // -------------------------------------------------------------------------

    private static void checkPlayerProximity(ServerLevel level, List<ServerPlayer> players) {
        // For each online player and each tracked mob that is neither aggressive nor checked, the
        // first time the player comes within APPROACH_DISTANCE the mob gets marked and one chance
        // at a random behavior. The loop walks a copy of corruptedMobs, so changes made while
        // behaviors activate cannot affect the iteration.
        for (ServerPlayer player : players) {
            for (UUID mobId : new HashSet<>(corruptedMobs)) {
                if (aggressiveCorruptedMobs.contains(mobId)) continue;
                if (mobsAlreadyChecked.contains(mobId)) continue;

                Entity entity = level.m_8791_(mobId);
                // A mob whose UUID no longer resolves in this level is skipped but stays tracked.
                if (!(entity instanceof Mob mob)) continue;

                if (mob.m_20270_(player) < APPROACH_DISTANCE) {
                    // Marked before the roll, so the mob is never rolled again whatever the
                    // outcome, and a second player checked in the same tick skips it.
                    mobsAlreadyChecked.add(mobId);

                    if (RANDOM.nextDouble() < AGGRESSIVE_CHANCE) {
                        BehaviorType behavior = randomBehavior();
                        mobBehavior.put(mobId, behavior);
                        activateBehavior(level, mob, player, behavior, mobId);
                    }
                }
            }
        }
    }

    /**
     * Dispatches the rolled behavior. DISAPPEAR and INVENTORY_GLITCH only record the approaching
     * player here, and updateLookBehaviors does their work on later ticks. RAIN_TOGGLE acts on the
     * whole level and gives its mob no further handling.
     */
    private static void activateBehavior(ServerLevel level, Mob mob, ServerPlayer player, BehaviorType behavior, UUID mobId) {
        LOGGER.info("watch.jar: Mob {} assigned behavior {}", mobId, behavior);
        switch (behavior) {
            case AGGRESSIVE -> makeAggressive(mob, player, level);
            case FALSE_DEATH -> startFalseDeath(mob, level, mobId);
            case DISAPPEAR -> mobTargetPlayer.put(mobId, player.m_20148_());
            case INVENTORY_GLITCH -> mobTargetPlayer.put(mobId, player.m_20148_());
            case RAIN_TOGGLE -> startRainToggle(level);
        }
    }

    // -------------------------------------------------------------------------
    // Behavior A — False Death
    // -------------------------------------------------------------------------

    private static void startFalseDeath(Mob mob, ServerLevel level, UUID mobId) {
        // Hide the mob and make it invulnerable
        mob.m_6842_(true);
        mob.m_20331_(true);

        // Stored in game time; updateFalseDeath subtracts it from the current game time to time
        // the reappearance and the removal.
        falseDeathStartTick.put(mobId, level.m_46467_());
        falseDeathActive.add(mobId);

        // Particle burst
        level.m_8767_(ParticleTypes.f_123759_,
                mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(),
                20, 0.4, 0.4, 0.4, 0.05);

        // Death sound — unique per mob
        SoundEvent deathSound = null;
        // Only these four types have a death sound. For any other type deathSound stays null, and
        // just the particles appear.
        if (mob instanceof Cow)    deathSound = SOUND_COW_DEATH;
        else if (mob instanceof Pig)    deathSound = SOUND_PIG_DEATH;
        else if (mob instanceof Sheep)  deathSound = SOUND_SHEEP_DEATH;
        else if (mob instanceof Chicken) deathSound = SOUND_CHICKEN_DEATH;

        if (deathSound != null) {
            level.m_5594_(null, mob.m_20183_(),
                    deathSound, SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
    }

    /**
     * Advances each fake death by the game time since it started. At exactly 60 ticks the mob
     * shows again with a smaller burst, and from 80 ticks on it is discarded and its state
     * cleared. Ids leave through the iterator first, so the set removal inside
     * cleanupNonAggressiveMob finds nothing and the loop continues.
     */
    private static void updateFalseDeath(ServerLevel level) {
        Iterator<UUID> it = falseDeathActive.iterator();
        while (it.hasNext()) {
            UUID mobId = it.next();
            long startTick = falseDeathStartTick.getOrDefault(mobId, 0L);
            long elapsed = level.m_46467_() - startTick;

            Entity entity = level.m_8791_(mobId);
            // If the entity can no longer be found, the fake death is abandoned and all its state
            // dropped.
            if (!(entity instanceof Mob mob)) {
                it.remove();
                cleanupNonAggressiveMob(mobId);
                continue;
            }

            // The == test fires on a single tick. It depends on this running every tick while game
            // time rises by one.
            if (elapsed == 60) {
                // Reappear after 3 seconds
                mob.m_6842_(false);
                level.m_8767_(ParticleTypes.f_123759_,
                        mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(),
                        10, 0.3, 0.3, 0.3, 0.05);
            }
            if (elapsed >= 80) {
                // Fully despawn after 4 seconds
                it.remove();
                mob.m_146870_();
                cleanupNonAggressiveMob(mobId);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Behavior B & C — Disappear on look / Inventory Glitch
    // -------------------------------------------------------------------------

    private static void updateLookBehaviors(ServerLevel level) {
        // Walks a copy of the keys because cleanupNonAggressiveMob removes entries from
        // mobBehavior during the loop. Only DISAPPEAR and INVENTORY_GLITCH get past the filter
        // below.
        for (UUID mobId : new HashSet<>(mobBehavior.keySet())) {
            BehaviorType behavior = mobBehavior.get(mobId);
            if (behavior == null || behavior == BehaviorType.AGGRESSIVE || behavior == BehaviorType.FALSE_DEATH || behavior == BehaviorType.RAIN_TOGGLE) continue;

            UUID playerId = mobTargetPlayer.get(mobId);
            if (playerId == null) continue;

            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(playerId);
            if (player == null) {
                // Player left — drop inventory glitch state
                if (behavior == BehaviorType.INVENTORY_GLITCH) {
                    // With the player offline, the hotbar cannot be put back, so only the tracking
                    // goes. The mob keeps its behavior and target for when the player returns.
                    inventoryGlitchLooking.remove(mobId);
                    scrambledHotbarOrders.remove(mobId);
                }
                continue;
            }

            Entity entity = level.m_8791_(mobId);
            if (!(entity instanceof Mob mob)) {
                // Mob already gone — restore hotbar if needed
                if (behavior == BehaviorType.INVENTORY_GLITCH && inventoryGlitchLooking.contains(mobId)) {
                    restoreHotbar(player, mobId);
                    inventoryGlitchLooking.remove(mobId);
                    scrambledHotbarOrders.remove(mobId);
                }
                cleanupNonAggressiveMob(mobId);
                continue;
            }

            boolean looking = isPlayerLookingAt(player, mob);

            // DISAPPEAR fires on the first tick the mob is in view and removes it for good.
            if (behavior == BehaviorType.DISAPPEAR) {
                if (looking) {
                    level.m_8767_(ParticleTypes.f_123759_,
                            mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(),
                            20, 0.3, 0.3, 0.3, 0.05);
                    mob.m_146870_();
                    cleanupNonAggressiveMob(mobId);
                    LOGGER.info("watch.jar: Mob disappeared on player look");
                }
            } else if (behavior == BehaviorType.INVENTORY_GLITCH) {
                // INVENTORY_GLITCH reacts only to changes: it scrambles the hotbar when the gaze
                // arrives and restores it when the gaze leaves, so a steady look does not
                // reshuffle each tick.
                boolean wasLooking = inventoryGlitchLooking.contains(mobId);
                if (looking && !wasLooking) {
                    scrambleHotbar(player, mobId);
                    inventoryGlitchLooking.add(mobId);
                } else if (!looking && wasLooking) {
                    restoreHotbar(player, mobId);
                    inventoryGlitchLooking.remove(mobId);
                    scrambledHotbarOrders.remove(mobId);
                }
            }
        }
    }

    /**
     * Reads all nine hotbar stacks, shuffles the slot indices, and writes into slot i the stack
     * saved from slot order[i]. The order is stored per mob for restoreHotbar. Example: with order
     * starting [4, 0, ...], slot 0 now shows what was in slot 4, and slot 1 what was in slot 0.
     */
    private static void scrambleHotbar(ServerPlayer player, UUID mobId) {
        ItemStack[] saved = new ItemStack[9];
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // Every stack is read into saved before any slot is written, so overwriting one slot
            // cannot lose the item it held.
            saved[i] = player.m_150109_().f_35974_.get(i).m_41777_();
            order.add(i);
        }

        // Shuffle
        Collections.shuffle(order, RANDOM);
        for (int i = 0; i < 9; i++) {
            player.m_150109_().m_6836_(i, saved[order.get(i)]);
        }
        // For each slot, records which slot its current stack came from.
        scrambledHotbarOrders.put(mobId, order.stream().mapToInt(Integer::intValue).toArray());
        player.f_36095_.m_38946_(); // sync to client
    }

    /**
     * Reverses the shuffle: whatever now sits in slot i goes to slot from[i]. With order [4, 0,
     * ...], slot 0's stack returns to slot 4. When nothing is stored it returns unchanged, so a
     * repeat call does nothing.
     */
    private static void restoreHotbar(ServerPlayer player, UUID mobId) {
        int[] from = scrambledHotbarOrders.get(mobId);
        if (from == null) return;
        // Each stack goes back to its slot as it is now: what was dropped or used stays gone, what was picked up stays
        ItemStack[] now = new ItemStack[9];
        // All nine are read before any write, because writing to from[i] could otherwise overwrite
        // a stack that has not moved yet.
        for (int i = 0; i < 9; i++) now[i] = player.m_150109_().m_8020_(i);
        for (int i = 0; i < 9; i++) {
            player.m_150109_().m_6836_(from[i], now[i]);
        }
        player.f_36095_.m_38946_();
    }

    // -------------------------------------------------------------------------
    // Behavior D — Rain Toggle
    // -------------------------------------------------------------------------

    private static void startRainToggle(ServerLevel level) {
        // Start rain and thunder immediately; cleared again after 200 ticks
        level.m_8606_(0, 400, true, true);
        // Game-time deadline that onServerTick checks. A second trigger before it passes only
        // moves the deadline later.
        rainEndTick = level.m_46467_() + 200L;
        LOGGER.info("watch.jar: Rain toggle triggered");
    }

    // -------------------------------------------------------------------------
    // Aggressive
    // -------------------------------------------------------------------------

    private static void makeAggressive(Mob mob, ServerPlayer player, ServerLevel level) {
        // Turns a corrupted mob on the approaching player for AGGRESSIVE_DURATION ticks. It
        // registers the mob in the aggressive structures and gives the player two effects for the
        // same length. It then sets two attribute base values, strips the mob's goals, sets the
        // player as its target, and starts the music loop and curse sound.
        LOGGER.info("watch.jar: Corrupted mob {} becoming aggressive towards {}", mob.m_20148_(), player.m_7755_().getString());

        aggressiveCorruptedMobs.add(mob.m_20148_());
        aggressiveStartTime.put(mob.m_20148_(), level.m_46467_());
        aggressiveTargetPlayer.put(mob.m_20148_(), player.m_20148_());
        // Starting at MUSIC_LOOP_INTERVAL lines the counter up with the play made below, so
        // updateCursedMusic replays the track exactly one interval later.
        cursedMusicTimer.put(player.m_20148_(), MUSIC_LOOP_INTERVAL);

        mob.m_20331_(true);

        // Both effects last as long as the episode. cleanupAggressive removes them early if the
        // episode ends first.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, (int) AGGRESSIVE_DURATION, 0, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, (int) AGGRESSIVE_DURATION, 1, false, false));

        mob.m_21557_(false);
        mob.m_20225_(false);

        AttributeInstance speedAttr = mob.m_21051_(Attributes.f_22279_);
        // The attribute may be absent on a mob, hence the null checks; in that case the value is
        // simply left unchanged.
        if (speedAttr != null) speedAttr.m_22100_(0.4);

        AttributeInstance rangeAttr = mob.m_21051_(Attributes.f_22277_);
        if (rangeAttr != null) rangeAttr.m_22100_(64.0);

        // Both goal sets are emptied with an always-true filter, so none of the mob's own goals
        // compete with the chase driven from updateAggressiveMobs.
        mob.f_21345_.m_262460_(goal -> true);
        mob.f_21346_.m_262460_(goal -> true);

        // The four spawned animal types all extend PathfinderMob, so they take this branch.
        if (mob instanceof PathfinderMob pathfinderMob) {
            pathfinderMob.m_6710_(player);
        }

        playCursedMusic(player);

        // A failure to build or play the sound is only logged. The state set above stays in place,
        // so the episode still runs.
        try {
            level.m_5594_(null, mob.m_20183_(),
                    SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("watch_jar", "curse")),
                    SoundSource.HOSTILE, 2.0F, 0.8F);
        } catch (Exception e) {
            LOGGER.error("watch.jar: Failed to play curse sound", e);
        }
    }

    /**
     * Adds one to each online player's counter every tick and replays the track when the new value
     * divides evenly by MUSIC_LOOP_INTERVAL. Starting from 340, the counter reaches 680 after 340
     * ticks and plays, then plays again at 1020. Offline players' counters pause.
     */
    private static void updateCursedMusic(ServerLevel level, List<ServerPlayer> players) {
        for (ServerPlayer player : players) {
            UUID playerId = player.m_20148_();
            if (cursedMusicTimer.containsKey(playerId)) {
                int timer = cursedMusicTimer.get(playerId) + 1;
                if (timer % MUSIC_LOOP_INTERVAL == 0) {
                    playCursedMusic(player);
                }
                cursedMusicTimer.put(playerId, timer);
            }
        }
    }

    private static void playCursedMusic(ServerPlayer player) {
        try {
            player.m_9236_().m_5594_(null, player.m_20183_(),
                    SoundEvent.m_262824_(new net.minecraft.resources.ResourceLocation("watch_jar", "cursedmusic")),
                    SoundSource.MUSIC, ModSounds.vol(5.0F), 1.0F);
        } catch (Exception e) {
            LOGGER.error("watch.jar: Failed to play cursed music", e);
        }
    }

    // -------------------------------------------------------------------------
    // Aggressive mob update
    // -------------------------------------------------------------------------

    private static void updateAggressiveMobs(ServerLevel level) {
        // For each aggressive mob, ends the episode at once if the target player is dead, or once
        // AGGRESSIVE_DURATION game ticks have passed. Otherwise it keeps the mob aimed and pathing
        // at the player and deals contact damage. Ending removes through the iterator before
        // cleanupAggressive, so the later set removal leaves the iteration intact.
        Iterator<UUID> iterator = aggressiveCorruptedMobs.iterator();

        while (iterator.hasNext()) {
            UUID mobId = iterator.next();
            long startTime = aggressiveStartTime.getOrDefault(mobId, 0L);
            long elapsed = level.m_46467_() - startTime;

            Entity entity = level.m_8791_(mobId);

            UUID playerId = aggressiveTargetPlayer.get(mobId);
            if (playerId != null) {
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(playerId);
                // Checked before the duration, so a death ends the episode immediately. An offline
                // target is not found, so the episode then just runs out on time.
                if (player != null && player.m_21224_()) {
                    LOGGER.info("watch.jar: Player died — cleaning up aggressive mob immediately");
                    iterator.remove();
                    cleanupAggressive(level, mobId, true);
                    continue;
                }
            }

            if (elapsed >= AGGRESSIVE_DURATION) {
                LOGGER.info("watch.jar: Aggressive mob duration expired");
                iterator.remove();
                cleanupAggressive(level, mobId, true);
                continue;
            }

            // A mob that cannot be found is left alone until its time expires, when
            // cleanupAggressive tries to discard it.
            if (entity instanceof Mob mob && playerId != null) {
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(playerId);
                if (player != null) {
                    if (mob instanceof PathfinderMob pathfinderMob) {
                        // The target is set again only when something has replaced it, while the
                        // path to the player is renewed every tick with a speed factor of 1.2.
                        if (pathfinderMob.m_5448_() != player) {
                            pathfinderMob.m_6710_(player);
                        }
                        pathfinderMob.m_21573_().m_5624_(player, 1.2);
                    }
                    if (mob.m_20270_(player) < 2.0) {
                        // Contact damage of 10 lands at most once per 20 game ticks, so standing
                        // within 2 blocks for 3 seconds means three hits of 10.
                        if (level.m_46467_() % 20 == 0) {
                            player.m_6469_(level.m_269111_().m_269333_(mob), 10.0F);
                        }
                    }
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Spawn
    // -------------------------------------------------------------------------

    private static void spawnCorruptedMob(ServerLevel level, ServerPlayer nearPlayer) {
        // Picks a point 15 to 34 blocks from the player in a random direction, since nextInt(20)
        // gives 0 to 19. It lifts that point to the heightmap surface and builds one of the four
        // animals there with a random name. The UUID is recorded before the mob is added.
        int distance = 15 + RANDOM.nextInt(20);
        double angle = RANDOM.nextDouble() * 2 * Math.PI;

        double spawnX = nearPlayer.m_20185_() + (Math.cos(angle) * distance);
        double spawnZ = nearPlayer.m_20189_() + (Math.sin(angle) * distance);

        // The int casts truncate toward zero, so -3.4 becomes -3 where flooring would give -4. The
        // player's Y is then replaced by the heightmap lookup below.
        BlockPos spawnPos = new BlockPos((int)spawnX, (int)nearPlayer.m_20186_(), (int)spawnZ);
        spawnPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos);

        EntityType<?> mobType = PASSIVE_MOBS[RANDOM.nextInt(PASSIVE_MOBS.length)];

        Mob mob = null;
        if (mobType == EntityType.f_20557_) {
            mob = new Cow(EntityType.f_20557_, level);
        } else if (mobType == EntityType.f_20510_) {
            mob = new Pig(EntityType.f_20510_, level);
        } else if (mobType == EntityType.f_20520_) {
            mob = new Sheep(EntityType.f_20520_, level);
        } else if (mobType == EntityType.f_20555_) {
            mob = new Chicken(EntityType.f_20555_, level);
        }

        // mob stays null only for a type in PASSIVE_MOBS that has no branch above, and then
        // nothing spawns.
        if (mob != null) {
            mob.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
            mob.m_6593_(Component.m_237113_(CORRUPT_NAMES[RANDOM.nextInt(CORRUPT_NAMES.length)]));
            mob.m_20340_(true);
            mob.m_21557_(true);
            mob.m_20225_(true);
            mob.m_21530_();
            mob.m_20331_(false);
            mob.m_146922_(RANDOM.nextFloat() * 360.0F);
            mob.m_5616_(mob.m_146908_());
            mob.m_5618_(mob.m_146908_());

            // Recorded before the add call, so the tracking set already holds the UUID when the
            // entity joins the level.
            corruptedMobs.add(mob.m_20148_());
            level.m_7967_(mob);
        }
    }

    // -------------------------------------------------------------------------
    // Events
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onMobAttack(LivingAttackEvent event) {
        // In this event the entity is the one being attacked, so every attack on an aggressive mob
        // is cancelled. Damage the mob deals to its player is unaffected, because then the player
        // is the one checked.
        if (aggressiveCorruptedMobs.contains(event.getEntity().m_20148_())) {
            event.setCanceled(true);
        }
    }

    /**
     * Handles two cases. When a player dies, every hotbar still scrambled for them is restored.
     * When a tracked mob dies, its killer gets a fog timer and the mob's state is cleared, with
     * any scrambled hotbar restored first; other deaths are ignored.
     */
    @SubscribeEvent
    public static void onMobDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Player died — restore any glitched hotbars belonging to them
            UUID playerId = player.m_20148_();
            // Iterates a copy because matching entries are removed inside the loop.
            for (UUID mobId : new HashSet<>(inventoryGlitchLooking)) {
                if (playerId.equals(mobTargetPlayer.get(mobId))) {
                    restoreHotbar(player, mobId);
                    inventoryGlitchLooking.remove(mobId);
                    scrambledHotbarOrders.remove(mobId);
                }
            }
            return;
        }

        UUID mobId = event.getEntity().m_20148_();
        if (!corruptedMobs.contains(mobId)) return;

        // Start the fog timer for the player who killed the mob
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            playerFogTimer.put(player.m_20148_(), 200); // 200 ticks = 10 seconds
        }

        // A non-server level skips the cleanup entirely, leaving the mob's entries in place.
        if (event.getEntity().m_9236_() instanceof ServerLevel level) {
            if (aggressiveCorruptedMobs.contains(mobId)) {
                cleanupAggressive(level, mobId, false);
            } else {
                // If mob held a glitched hotbar, restore it
                BehaviorType behavior = mobBehavior.get(mobId);
                if (behavior == BehaviorType.INVENTORY_GLITCH && inventoryGlitchLooking.contains(mobId)) {
                    UUID targetId = mobTargetPlayer.get(mobId);
                    if (targetId != null) {
                        ServerPlayer glitchPlayer = level.m_7654_().m_6846_().m_11259_(targetId);
                        if (glitchPlayer != null) restoreHotbar(glitchPlayer, mobId);
                    }
                }
                cleanupNonAggressiveMob(mobId);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Restores every hotbar scrambled for the leaving player while their inventory is still
        // reachable. The mobs keep their behavior and target for a later return.
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID playerId = player.m_20148_();
            for (UUID mobId : new HashSet<>(inventoryGlitchLooking)) {
                if (playerId.equals(mobTargetPlayer.get(mobId))) {
                    restoreHotbar(player, mobId);
                    inventoryGlitchLooking.remove(mobId);
                    scrambledHotbarOrders.remove(mobId);
                }
            }
            return;
        }
    }

    @SubscribeEvent
    public static void onMobDrops(LivingDropsEvent event) {
        // Cancelling the drops event means a tracked mob dies without dropping any items.
        if (corruptedMobs.contains(event.getEntity().m_20148_())) {
            event.setCanceled(true);
        }
    }
}
