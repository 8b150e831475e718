package com.example.examplemod.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Default 15% chance to trigger (adjustable via nightmareChance variable).
 * The nightmare doesn't wake you up - it's a dream sequence while you sleep.
 * 15 unique nightmare patterns for variety!
 * When you wake up, the doors return to their original state.
 */
@Mod.EventBusSubscriber(modid = "watch_jar")
public class DoorNightmareHandler {
    
    private static final boolean TESTING_MODE = false;
    
    /**
     * Every value needs a case in onServerTick. The switch has no default, so an unhandled type
     * does nothing until wake-up.
     */
    private enum NightmareType {
        FOOTSTEPS_APPROACH,  // Door opens, footsteps approach, then a slam (DEFAULT 50% CHANCE)
        DOOR_SPAM,        // Opens/closes repeatedly
        SLOW_CREEP,       // Slowly opens and closes
        ALL_DOORS,        // All doors in radius
        DELAYED_SLAM,     // Long silence, then a single slam
        RANDOM_PATTERN,   // Unpredictable timing
        ACCELERATING,     // Gets faster over time
        HEARTBEAT_RHYTHM, // Double knock like heartbeat
        TRIPLE_KNOCK,     // Three knocks, twice
        CRESCENDO,        // Gets progressively louder
        WHISPER_SLAM,     // Soft taps -> silence -> LOUD SLAM
        STUTTER,          // Stop-start mechanical failure
        ECHO_CHAMBER,     // Multiple doors echo the pattern
        BREATHING_PATTERN,// Slow inhale/exhale rhythm
        WARNING_KNOCKS    // 3 soft -> 3 loud = DANGER
    }
    
    /**
     * Per-player state for one sleep. doorPositions and originalDoorStates are parallel arrays of
     * equal length, and every stored position is a lower door half. All patterns except ALL_DOORS
     * and ECHO_CHAMBER read only index 0.
     */
    private static class DoorNightmareData {
        BlockPos[] doorPositions;
        boolean[] originalDoorStates; // true = open, false = closed
        NightmareType type;
        long sleepStartTime;
        int ticksSinceSleep;
        boolean isActive;
        int phaseCounter; // Track which phase of pattern we're in
        
        DoorNightmareData(BlockPos[] doors, boolean[] states, NightmareType type, long sleepTime) {
            this.doorPositions = doors;
            this.originalDoorStates = states;
            this.type = type;
            this.sleepStartTime = sleepTime;
            this.ticksSinceSleep = 0;
            this.isActive = false;
            this.phaseCounter = 0;
        }
    }
    
    /**
     * One entry per player UUID. A second sleep event replaces any stored entry. An entry lives
     * until wake-up, or until the first tick finds the player not sleeping.
     */
    private static final Map<UUID, DoorNightmareData> activeDoorNightmares = new HashMap<>();
    private static final Random random = new Random();
    
    /**
     * Rolls for a nightmare and snapshots the door states that onPlayerWakeUp restores. No block
     * changes here; the patterns run from the server tick.
     */
    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        
        ServerPlayer player = (ServerPlayer) event.getEntity();
        ServerLevel level = (ServerLevel) player.m_9236_();
        
        // 15% chance to trigger nightmare
        double nightmareChance = 0.15;
        // Triggers only when the roll is at most 0.15. Combined with pickNightmareType,
        // FOOTSTEPS_APPROACH runs on about 7.5% of sleeps and each other type on about 0.54% (0.15
        // × 0.5 / 14).
        if (Math.random() > nightmareChance) {
            // No nightmare this time
            return;
        }
        
        // Pick a random nightmare pattern with weighted distribution
        NightmareType chosenType = pickNightmareType();
        
        BlockPos[] doors;
        boolean[] doorStates;
        
        if (chosenType == NightmareType.ALL_DOORS || chosenType == NightmareType.ECHO_CHAMBER) {
            // Find all nearby doors
            List<BlockPos> allDoors = findAllNearbyDoors(player, level, 20);
            // With no doors in range there is no nightmare at all. These two types do not fall
            // back to a single-door pattern.
            if (allDoors.isEmpty()) return;
            
            doors = allDoors.toArray(new BlockPos[0]);
            doorStates = new boolean[doors.length];
            
            // Store original states
            for (int i = 0; i < doors.length; i++) {
                // States are recorded before any toggle, so wake-up can set each door back however
                // many toggles ran.
                BlockState state = level.m_8055_(doors[i]);
                doorStates[i] = state.m_61143_(DoorBlock.f_52727_);
            }
        } else {
            // Find single nearby door
            BlockPos nearestDoor = findNearestDoor(player, level);
            if (nearestDoor == null) return;
            
            BlockState doorState = level.m_8055_(nearestDoor);
            if (!(doorState.m_60734_() instanceof DoorBlock)) return;
            
            doors = new BlockPos[] { nearestDoor };
            doorStates = new boolean[] { doorState.m_61143_(DoorBlock.f_52727_) };
        }
        
        // Store the nightmare data
        DoorNightmareData data = new DoorNightmareData(doors, doorStates, chosenType, level.m_46467_());
        // ticksSinceSleep starts at 0. The tick handler uses that to tell a sleep that never began
        // from one in progress.
        activeDoorNightmares.put(player.m_20148_(), data);
    }
    
    /**
     * FOOTSTEPS_APPROACH takes half of all picks; the other 14 share the rest at about 3.6% each.
     * A type left out of otherPatterns can only be chosen if it is FOOTSTEPS_APPROACH.
     */
    private static NightmareType pickNightmareType() {
        // 50% chance for footsteps approach (DEFAULT)
        // 50% chance for one of the 14 other nightmares
        if (random.nextFloat() < 0.50f) {
            return NightmareType.FOOTSTEPS_APPROACH;
        }
        
        // Pick randomly from the other 14 patterns (excluding FOOTSTEPS_APPROACH)
        NightmareType[] otherPatterns = {
            NightmareType.DOOR_SPAM,
            NightmareType.SLOW_CREEP,
            NightmareType.ALL_DOORS,
            NightmareType.DELAYED_SLAM,
            NightmareType.RANDOM_PATTERN,
            NightmareType.ACCELERATING,
            NightmareType.HEARTBEAT_RHYTHM,
            NightmareType.TRIPLE_KNOCK,
            NightmareType.CRESCENDO,
            NightmareType.WHISPER_SLAM,
            NightmareType.STUTTER,
            NightmareType.ECHO_CHAMBER,
            NightmareType.BREATHING_PATTERN,
            NightmareType.WARNING_KNOCKS
        };
        
        return otherPatterns[random.nextInt(otherPatterns.length)];
    }
    
    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        
        ServerPlayer player = (ServerPlayer) event.getEntity();
        
        // Clean up data
        DoorNightmareData data = activeDoorNightmares.remove(player.m_20148_());
        // Removing before restoring means a second wake event restores nothing. A null entry means
        // no nightmare was rolled, or it was dropped after a refused sleep.
        if (data == null) {
            return;
        }
        
        // Restore all doors to their original state
        ServerLevel level = (ServerLevel) player.m_9236_();
        // Doors are set to the sleep-time snapshot, not toggled back, so the result does not
        // depend on the toggle count. Positions that are no longer doors are skipped.
        for (int i = 0; i < data.doorPositions.length; i++) {
            restoreDoorState(level, data.doorPositions[i], data.originalDoorStates[i]);
        }
    }
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, so ticksSinceSleep counts server ticks (20 per second at the
        // normal rate).
        if (event.phase != TickEvent.Phase.END) return;
        
        // Process all active nightmares
        for (ServerLevel level : event.getServer().m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                DoorNightmareData data = activeDoorNightmares.get(player.m_20148_());
                if (data == null) continue;
                
                // Only process if player is still asleep; a refused sleep leaves no nightmare behind
                if (!player.m_5803_()) {
                    // A count still at 0 means the player was never seen asleep. After one
                    // processed tick the entry is kept while awake, so onPlayerWakeUp can restore
                    // the doors.
                    if (data.ticksSinceSleep == 0) activeDoorNightmares.remove(player.m_20148_());
                    continue;
                }
                
                // Incremented before dispatch, so the first value a pattern sees is 1. Patterns
                // that fire on cycle position 0 first fire at tick 20, not tick 0.
                data.ticksSinceSleep++;
                
                // Execute the nightmare pattern
                switch (data.type) {
                    case FOOTSTEPS_APPROACH:
                        executeFootstepsApproach(level, player, data);
                        break;
                    case DOOR_SPAM:
                        executeDoorSpam(level, data);
                        break;
                    case SLOW_CREEP:
                        executeSlowCreep(level, data);
                        break;
                    case ALL_DOORS:
                        executeAllDoors(level, data);
                        break;
                    case DELAYED_SLAM:
                        executeDelayedSlam(level, data);
                        break;
                    case RANDOM_PATTERN:
                        executeRandomPattern(level, data);
                        break;
                    case ACCELERATING:
                        executeAccelerating(level, data);
                        break;
                    case HEARTBEAT_RHYTHM:
                        executeHeartbeat(level, data);
                        break;
                    case TRIPLE_KNOCK:
                        executeTripleKnock(level, data);
                        break;
                    case CRESCENDO:
                        executeCrescendo(level, data);
                        break;
                    case WHISPER_SLAM:
                        executeWhisperSlam(level, data);
                        break;
                    case STUTTER:
                        executeStutter(level, data);
                        break;
                    case ECHO_CHAMBER:
                        executeEchoChamber(level, data);
                        break;
                    case BREATHING_PATTERN:
                        executeBreathingPattern(level, data);
                        break;
                    case WARNING_KNOCKS:
                        executeWarningKnocks(level, data);
                        break;
                }
            }
        }
    }
    
    /**
     * FOOTSTEPS APPROACH - Progressive buildup nightmare
     * Phase 1 (tick 15): Door opens
     * Phase 2 (ticks 25-90): Footsteps getting closer and louder
     * Phase 3 (tick 95): Loud door slam at the player
     */
    private static void executeFootstepsApproach(ServerLevel level, ServerPlayer player, DoorNightmareData data) {
        BlockPos door = data.doorPositions[0];
        // The trail target is re-read every tick and follows the player. The tick-95 slam is only
        // a sound: the door opened at tick 15 stays open until wake-up restores it.
        BlockPos playerPos = player.m_20183_();
        
        // PHASE 1: Door opens at tick 15
        if (data.ticksSinceSleep == 15) {
            // openDoor plays nothing and changes nothing if the door is already open.
            openDoor(level, door, 3.0f); // Creak when opening
        }
        
        // PHASE 2: Footsteps during 25-90 ticks (1.25 to 4.5 seconds)
        if (data.ticksSinceSleep >= 25 && data.ticksSinceSleep <= 90) {
            int stepTick = data.ticksSinceSleep - 25;
            
            // Calculate footstep interval (getting faster as they approach)
            // Starts at 14 ticks apart, speeds up to 3 ticks apart
            int stepInterval = Math.max(3, 14 - (stepTick / 7));
            
            // The interval drops by one every 7 ticks (stepTick 0 → 14, 35 → 9, 65 → 5). Steps
            // land only where stepTick is a multiple of the current interval: 0, 13, 22, 30, 36,
            // 48, 49, 60 and 65.
            if (stepTick % stepInterval == 0) {
                // Calculate proximity (0.0 = far away, 1.0 = right at player)
                float proximity = (float) stepTick / 65.0f;
                
                // Volume gets louder as they get closer (0.4 to 4.0)
                float volume = 0.4f + (proximity * 3.6f);
                
                // Pitch gets slightly higher (0.8 to 1.2)
                float pitch = 0.8f + (proximity * 0.4f);
                
                // Trail starts at door, smoothly approaches player
                // At proximity 0.0 (start): 100% door position
                // At proximity 0.5 (midpoint): 50% door, 50% player
                // At proximity 1.0 (end): 0% door, 100% player
                BlockPos footstepPos = interpolatePos(door, playerPos, proximity);
                
                // stepTick tops out at 65, so proximity stays within 0..1, volume within 0.4..4.0
                // and pitch within 0.8..1.2.
                level.m_5594_(
                    null,
                    footstepPos,  // Position becomes sound source
                    SoundEvents.f_215773_,
                    SoundSource.HOSTILE,
                    Math.min(volume, 4.0f),  // Cap volume to prevent deafening
                    pitch
                );
            }
        }
        
        // PHASE 3: Door slam at tick 95
        if (data.ticksSinceSleep == 95) {
            // Big sound at player position
            level.m_5594_(
                null,
                playerPos,
                SoundEvents.f_215769_,
                SoundSource.HOSTILE,
                5.0f,
                0.9f
            );
        }
    }
    
    /**
     * Open a door with a single burst (for footstep approach phase 1)
     */
    private static void openDoor(ServerLevel level, BlockPos doorPos, float volume) {
        // Unlike toggleDoor, this never closes a door.
        BlockState doorState = level.m_8055_(doorPos);
        if (!(doorState.m_60734_() instanceof DoorBlock)) return;
        
        // Only open if currently closed
        if (doorState.m_61143_(DoorBlock.f_52727_)) return;
        
        // Set door to open
        level.m_7731_(doorPos, doorState.m_61124_(DoorBlock.f_52727_, true), 3);
        
        // Update the other half of the door
        DoubleBlockHalf half = doorState.m_61143_(DoorBlock.f_52730_);
        // Both halves carry the open property and must be set together. Which neighbour is the
        // partner depends on the half read here.
        BlockPos otherHalf = half == DoubleBlockHalf.LOWER ? doorPos.m_7494_() : doorPos.m_7495_();
        BlockState otherState = level.m_8055_(otherHalf);
        if (otherState.m_60734_() instanceof DoorBlock) {
            // The partner is written only if it is still a door block, so a lone half does not
            // overwrite its neighbour.
            level.m_7731_(otherHalf, otherState.m_61124_(DoorBlock.f_52727_, true), 3);
        }
        
        // Play door open sound
        level.m_5594_(null, doorPos, SoundEvents.f_12627_, SoundSource.BLOCKS, volume, 0.85f);
    }
    
    /**
     * Smoothly interpolate between two positions
     * Returns a position that smoothly transitions from 'from' to 'to'
     * t=0.0 returns 'from', t=1.0 returns 'to', t=0.5 returns midpoint
     */
    private static BlockPos interpolatePos(BlockPos from, BlockPos to, float t) {
        // The int cast truncates toward zero rather than flooring. From x 0 to x 10 at t 0.35
        // gives 3, but a value of -3.5 becomes -3.
        int x = (int) (from.m_123341_() + (to.m_123341_() - from.m_123341_()) * t);
        int y = (int) (from.m_123342_() + (to.m_123342_() - from.m_123342_()) * t);
        int z = (int) (from.m_123343_() + (to.m_123343_() - from.m_123343_()) * t);
        return new BlockPos(x, y, z);
    }
    
    /**
     * Rapid succession of door opens/closes (like mad ghosts)
     */
    private static void executeDoorSpam(ServerLevel level, DoorNightmareData data) {
        // Toggle door every 3 ticks starting at tick 20, for 60 ticks (3 seconds)
        if (data.ticksSinceSleep >= 20 && data.ticksSinceSleep <= 80) {
            // Ticks 21, 24 … 78 give 20 toggles. That is an even count, so the door ends the spam
            // in its starting state.
            if (data.ticksSinceSleep % 3 == 0) {
                toggleDoor(level, data.doorPositions[0], 1.5f);
            }
        }
    }
    
    /**
     * Slow, creepy open and close (suspenseful)
     */
    private static void executeSlowCreep(ServerLevel level, DoorNightmareData data) {
        // Toggle at tick 20, 50 and 80
        if (data.ticksSinceSleep == 20 || data.ticksSinceSleep == 50 || data.ticksSinceSleep == 80) {
            // Three toggles leave the door flipped from its start until wake-up restores it.
            toggleDoor(level, data.doorPositions[0], 2.0f);
        }
    }
    
    /**
     * Open/close ALL doors in radius (chaos!)
     */
    private static void executeAllDoors(ServerLevel level, DoorNightmareData data) {
        // Toggle all at tick 30 and again at tick 70
        if (data.ticksSinceSleep == 30 || data.ticksSinceSleep == 70) {
            // Each door flips twice, so all doors are back in their sleep-time state after tick
            // 70.
            for (BlockPos doorPos : data.doorPositions) {
                toggleDoor(level, doorPos, 3.0f);
            }
        }
    }
    
    /**
     * Long silence, then a single loud slam (jump scare)
     */
    private static void executeDelayedSlam(ServerLevel level, DoorNightmareData data) {
        // Single slam at tick 85
        if (data.ticksSinceSleep == 85) {
            toggleDoor(level, data.doorPositions[0], 5.0f);
        }
    }
    
    /**
     * Mixed patterns - unpredictable!
     */
    private static void executeRandomPattern(ServerLevel level, DoorNightmareData data) {
        // From tick 20 on, 20% chance each tick to toggle
        if (data.ticksSinceSleep >= 20 && random.nextFloat() < 0.2f) {
            // There is no end tick: toggling continues at about four times per second for the
            // whole sleep.
            toggleDoor(level, data.doorPositions[0], 1.5f);
        }
    }
    
    /**
     * Gets faster over time (panic!)
     */
    private static void executeAccelerating(ServerLevel level, DoorNightmareData data) {
        if (data.ticksSinceSleep < 20) return;
        
        int timeSinceStart = data.ticksSinceSleep - 20;
        // The interval shrinks by one every 4 ticks and reaches 2 at timeSinceStart 72. For
        // example, t=0 → 20 (fires), t=40 → 10 (fires), t=41 → 10 (does not).
        int interval = Math.max(2, 20 - (timeSinceStart / 4)); // Starts at 20 ticks, speeds up to 2 ticks
        
        if (timeSinceStart % interval == 0) {
            toggleDoor(level, data.doorPositions[0], 1.5f);
        }
    }
    
    /**
     * Double-knock rhythm (like heartbeat)
     */
    private static void executeHeartbeat(ServerLevel level, DoorNightmareData data) {
        // Double-tap pattern every second, at ticks 0 and 5 of each cycle
        int cycleTime = data.ticksSinceSleep % 20; // 1 second cycle
        
        // Since the first value seen is 1, the cycle-5 beat at tick 5 comes before the first
        // cycle-0 beat at tick 20.
        if (cycleTime == 0 || cycleTime == 5) { // Double beat
            float volume = cycleTime == 0 ? 2.0f : 1.5f;
            toggleDoor(level, data.doorPositions[0], volume);
        }
    }
    
    /**
     * Three knocks, twice
     */
    private static void executeTripleKnock(ServerLevel level, DoorNightmareData data) {
        // Three times at ticks: 20, 30, 40, then repeat at 60, 70, 80
        if (data.ticksSinceSleep == 20 || data.ticksSinceSleep == 30 || data.ticksSinceSleep == 40 ||
            data.ticksSinceSleep == 60 || data.ticksSinceSleep == 70 || data.ticksSinceSleep == 80) {
            toggleDoor(level, data.doorPositions[0], 2.5f);
        }
    }
    
    /**
     * Gets louder each time (escalation)
     */
    private static void executeCrescendo(ServerLevel level, DoorNightmareData data) {
        // Every 15 ticks, volume increases
        if (data.ticksSinceSleep >= 20 && data.ticksSinceSleep % 15 == 0) {
            // Ticks 30, 45, 60, 75 and 90 give 2.2, 2.8, 3.4, 4.0 and 4.6. From tick 105 the cap
            // holds the volume at 5.0.
            float volume = 1.0f + data.ticksSinceSleep / 25.0f;
            toggleDoor(level, data.doorPositions[0], Math.min(volume, 5.0f)); // Cap at 5.0f
        }
    }
    
    /**
     * Soft taps -> silence -> LOUD SLAM (jump scare)
     */
    private static void executeWhisperSlam(ServerLevel level, DoorNightmareData data) {
        // Ticks 20, 30, 40, 50 and 60 give five soft toggles. With the slam at 85 that makes six,
        // so the door ends in its starting state.
        if (data.ticksSinceSleep >= 20 && data.ticksSinceSleep <= 60) {
            // Quiet taps every 10 ticks
            if (data.ticksSinceSleep % 10 == 0) {
                toggleDoor(level, data.doorPositions[0], 0.5f); // Soft!
            }
        } else if (data.ticksSinceSleep == 85) {
            // LOUD SLAM at tick 85 (4.25 seconds in)
            toggleDoor(level, data.doorPositions[0], 5.0f);
        }
    }
    
    /**
     * Stop-start mechanical failure
     */
    private static void executeStutter(ServerLevel level, DoorNightmareData data) {
        // Pattern: toggle every 2 ticks for 25 ticks, pause for 25 ticks, repeat
        int cyclePos = (data.ticksSinceSleep / 25) % 2;
        // Ticks 0–24, 50–74, 100–124 … are active and the windows between are silent. Active ticks
        // toggle on even tickInCycle: 2 … 24, then 50, 52 … 74.
        int tickInCycle = data.ticksSinceSleep % 25;
        
        if (cyclePos == 0 && tickInCycle % 2 == 0) {
            toggleDoor(level, data.doorPositions[0], 1.0f);
        }
    }
    
    /**
     * Multiple doors echo the pattern
     */
    private static void executeEchoChamber(ServerLevel level, DoorNightmareData data) {
        if (data.ticksSinceSleep >= 30) {
            // Up to three doors, each one 3 ticks after the previous one in a 15 tick cycle
            int doorsToActivate = Math.min(data.doorPositions.length, 3);
            for (int i = 0; i < doorsToActivate; i++) {
                int delay = i * 3;
                if (data.ticksSinceSleep % 15 == delay) {
                    toggleDoor(level, data.doorPositions[i], 2.0f);
                }
            }
        }
    }
    
    /**
     * Slow inhale/exhale rhythm
     */
    private static void executeBreathingPattern(ServerLevel level, DoorNightmareData data) {
        // Toggle on inhale (tick 0 of cycle) and on exhale (tick 10 of cycle)
        int breathCycle = data.ticksSinceSleep % 20; // 1 second breath cycle
        
        // Two toggles per 20-tick cycle, at ticks 10, 20, 30 …, so the door alternates
        // half-seconds open and closed.
        if (breathCycle == 0) { // Inhale
            toggleDoor(level, data.doorPositions[0], 1.0f);
        } else if (breathCycle == 10) { // Exhale
            toggleDoor(level, data.doorPositions[0], 1.0f);
        }
    }
    
    /**
     * Danger signals: 3 soft -> 3 loud
     */
    private static void executeWarningKnocks(ServerLevel level, DoorNightmareData data) {
        // Soft knocks at 20, 35, 50
        if (data.ticksSinceSleep == 20 || data.ticksSinceSleep == 35 || data.ticksSinceSleep == 50) {
            toggleDoor(level, data.doorPositions[0], 2.5f);
        }
        // Loud knocks at 70, 75, 80
        else if (data.ticksSinceSleep == 70 || data.ticksSinceSleep == 75 || data.ticksSinceSleep == 80) {
            toggleDoor(level, data.doorPositions[0], 3.0f);
        }
    }
    
    /**
     * Toggle a door with the default volume
     */
    private static void toggleDoor(ServerLevel level, BlockPos doorPos) {
        toggleDoor(level, doorPos, 2.0f); // Default volume
    }
    
    /**
     * Toggle a door with custom volume
     */
    private static void toggleDoor(ServerLevel level, BlockPos doorPos, float volume) {
        // The new state comes from the half at doorPos. The partner is forced to match it rather
        // than toggled on its own, so a mismatched pair ends up in step.
        BlockState doorState = level.m_8055_(doorPos);
        if (!(doorState.m_60734_() instanceof DoorBlock)) return;
        
        // Toggle the open state
        boolean isOpen = doorState.m_61143_(DoorBlock.f_52727_);
        boolean newState = !isOpen;
        
        // Set door to new state
        level.m_7731_(doorPos, doorState.m_61124_(DoorBlock.f_52727_, newState), 3);
        
        // Update the other half of the door
        DoubleBlockHalf half = doorState.m_61143_(DoorBlock.f_52730_);
        BlockPos otherHalf = half == DoubleBlockHalf.LOWER ? doorPos.m_7494_() : doorPos.m_7495_();
        BlockState otherState = level.m_8055_(otherHalf);
        if (otherState.m_60734_() instanceof DoorBlock) {
            level.m_7731_(otherHalf, otherState.m_61124_(DoorBlock.f_52727_, newState), 3);
        }
        
        // Play door sound
        level.m_5594_(null, doorPos, newState ? SoundEvents.f_12627_ : SoundEvents.f_12626_, 
                        SoundSource.BLOCKS, volume, 1.0f);
    }
    
    /**
     * Restore a door to its original state
     */
    private static void restoreDoorState(ServerLevel level, BlockPos doorPos, boolean originalOpen) {
        // Same pairing as toggleDoor, but the snapshot value is written directly and no sound
        // plays.
        BlockState doorState = level.m_8055_(doorPos);
        if (!(doorState.m_60734_() instanceof DoorBlock)) return;
        
        // Set door to original state
        level.m_7731_(doorPos, doorState.m_61124_(DoorBlock.f_52727_, originalOpen), 3);
        
        // Update the other half of the door
        DoubleBlockHalf half = doorState.m_61143_(DoorBlock.f_52730_);
        BlockPos otherHalf = half == DoubleBlockHalf.LOWER ? doorPos.m_7494_() : doorPos.m_7495_();
        BlockState otherState = level.m_8055_(otherHalf);
        if (otherState.m_60734_() instanceof DoorBlock) {
            level.m_7731_(otherHalf, otherState.m_61124_(DoorBlock.f_52727_, originalOpen), 3);
        }
    }
    
    /**
     * Find the nearest door within 20 block radius
     */
    private static BlockPos findNearestDoor(ServerPlayer player, ServerLevel level) {
        // Scans x and z from -20 to 20 and y from -5 to 5, which is 18,491 positions. Only lower
        // halves count, so the result matches what the tick patterns expect at index 0.
        BlockPos playerPos = player.m_20183_();
        BlockPos nearestDoor = null;
        double nearestDistance = Double.MAX_VALUE;
        
        // Search 41x11x41 area around player
        for (int x = -20; x <= 20; x++) {
            for (int y = -5; y <= 5; y++) {
                for (int z = -20; z <= 20; z++) {
                    BlockPos checkPos = playerPos.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(checkPos);
                    
                    if (state.m_60734_() instanceof DoorBlock) {
                        // Only consider the lower half
                        if (state.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) continue;
                        
                        double distance = playerPos.m_123331_(checkPos);
                        // The strict comparison keeps the first door found among equal distances,
                        // in x, then y, then z scan order.
                        if (distance < nearestDistance) {
                            nearestDistance = distance;
                            nearestDoor = checkPos;
                        }
                    }
                }
            }
        }
        
        return nearestDoor;
    }
    
    /**
     * Find ALL doors within radius
     */
    private static List<BlockPos> findAllNearbyDoors(ServerPlayer player, ServerLevel level, int radius) {
        // The vertical range is fixed at ±5 whatever the radius: (2r+1)² × 11 positions, 18,491
        // for radius 20. Returns scan order, possibly empty.
        List<BlockPos> doors = new ArrayList<>();
        BlockPos playerPos = player.m_20183_();
        
        for (int x = -radius; x <= radius; x++) {
            for (int y = -5; y <= 5; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos checkPos = playerPos.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(checkPos);
                    
                    if (state.m_60734_() instanceof DoorBlock) {
                        // Only consider the lower half
                        if (state.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) continue;
                        
                        doors.add(checkPos);
                    }
                }
            }
        }
        
        return doors;
    }
}
