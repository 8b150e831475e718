/*
 * Two halves share one effect. The server half counts ticks per player and checks once every
 * interval set by the shared event manager. On a chance roll that the manager also allows, it
 * sends that player a packet with a random duration and holds a countdown so no new roll happens
 * until it ends. The client half keeps its own tick budget, set by begin. While that lasts, it
 * records each step the local player takes and plays a quiet footstep sound at each recorded spot
 * a few ticks later.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.SimplePackets;
import com.example.examplemod.watch_jar;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Echo: Player's footsteps are replayed with a delay, as if someone is mimicking them behind.
 */
public class EchoFootstepsEvent {
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Server {
        private static final Random RANDOM = new Random();
        private static final Map<UUID, Integer> tickCounters = new HashMap<>();
        /**
         * A player has an entry only while an echo is running. During that time their tick counter
         * does not advance, so no new check can happen.
         */
        private static final Map<UUID, Integer> activeCountdown = new HashMap<>();
        
        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            
            ServerLevel overworld = event.getServer().m_129783_();
            SharedEventDifficultyManager sharedManager = SharedEventDifficultyManager.get(overworld);
            
            for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                UUID playerUUID = player.m_20148_();
                
                // If already active for this player, decrement countdown
                if (activeCountdown.containsKey(playerUUID)) {
                    // With a duration of 300, the entry drops out on the 300th tick. Counting
                    // resumes from the counter left at 0 when the echo was fired.
                    int countdown = activeCountdown.get(playerUUID) - 1;
                    if (countdown <= 0) {
                        activeCountdown.remove(playerUUID);
                    } else {
                        activeCountdown.put(playerUUID, countdown);
                    }
                    continue;
                }
                
                int playerCounter = tickCounters.getOrDefault(playerUUID, 0) + 1;
                tickCounters.put(playerUUID, playerCounter);
                
                // Use Shared Event manager for cooldown and chance
                int cooldown = sharedManager.getCheckInterval(SharedEventDifficultyManager.SharedEventType.SharedEchoFootstepsEvent);
                // The counter is reset only once it reaches the interval. A check therefore
                // happens once every cooldown ticks, whether or not the roll succeeds.
                if (playerCounter < cooldown) continue;
                
                tickCounters.put(playerUUID, 0);
                
                double triggerChance = sharedManager.getSpawnChance(SharedEventDifficultyManager.SharedEventType.SharedEchoFootstepsEvent);
                
                if (RANDOM.nextDouble() < triggerChance) {
                    // Only fires if the shared manager allows it
                    if (sharedManager.tryFireSharedEvent(SharedEventDifficultyManager.SharedEventType.SharedEchoFootstepsEvent)) {
                        // nextInt(200) yields 0 to 199, so the duration is 200 to 399 ticks.
                        int duration = 200 + RANDOM.nextInt(200); // 10-20s
                        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SimplePackets.PacketEchoFootsteps(duration));
                        activeCountdown.put(playerUUID, duration);
                        watch_jar.LOGGER.info("watch.jar: EchoFootsteps triggered for {}", player.m_7755_().getString());
                    }
                }
            }
        }
    }

    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class Client {
        private static final int ECHO_DELAY = 12; // ticks
        /**
         * Counts down by one per client tick. At 0 the handler does nothing, and any queued steps
         * stay in stepHistory until the next begin clears them.
         */
        public static int remainingTicks = 0;
        private static final Queue<StepEntry> stepHistory = new LinkedList<>();
        private static Vec3 lastPos = null;
        private static int stepTickCounter = 0;

        private record StepEntry(Vec3 pos, int age) {}

        public static void begin(int duration) {
            remainingTicks = duration;
            stepHistory.clear();
            lastPos = null;
            stepTickCounter = 0;
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            // The decrement comes before the world and player check, so ticks with no world or
            // player still use up the duration.
            if (remainingTicks <= 0) return;
            remainingTicks--;

            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null || mc.f_91074_ == null) return;

            LocalPlayer player = mc.f_91074_;
            Vec3 currentPos = player.m_20182_();
            stepTickCounter++;

            // Detect footstep (on ground, moved more than 0.15 blocks since last tick, at least 6 ticks after the previous step)
            if (lastPos != null && stepTickCounter >= 6) {
                if (currentPos.m_82554_(lastPos) > 0.15 && player.m_20096_()) {
                    stepHistory.offer(new StepEntry(currentPos, 0));
                    stepTickCounter = 0;
                }
            }
            lastPos = currentPos;

            // Handle echo playback
            Queue<StepEntry> newHistory = new LinkedList<>();
            for (StepEntry e : stepHistory) {
                // A step added this tick with age 0 is aged to 1 in the same pass. It reaches
                // ECHO_DELAY 11 ticks later, so the echo sounds 11 ticks after the step was
                // recorded.
                int age = e.age() + 1;
                
                if (age >= ECHO_DELAY) {
                    // Play sound at corresponding point in history
                    BlockPos pos = new BlockPos((int) Math.floor(e.pos().f_82479_), (int) Math.floor(e.pos().f_82480_), (int) Math.floor(e.pos().f_82481_));
                    
                    mc.f_91073_.m_245747_(pos, SoundEvents.f_12450_, 
                        SoundSource.PLAYERS, 0.4F, 0.9f + (float)Math.random()*0.2f, false);
                } else {
                    newHistory.offer(new StepEntry(e.pos(), age));
                }
            }
            // The queue is rebuilt instead of being changed while it is iterated. Entries that
            // have played are left out and so are dropped.
            stepHistory.clear();
            stepHistory.addAll(newHistory);
        }
    }
}
