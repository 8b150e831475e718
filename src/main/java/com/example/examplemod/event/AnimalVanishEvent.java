package com.example.examplemod.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Animal Vanishing Event
 *
 * When a player looks directly at a nearby animal, a chance taken from the
 * EventDifficultyManager decides whether the animal will silently vanish
 * while nobody is watching. The animal is removed only when ALL of the following are true:
 *   1. It was previously in a player's look-cone (has been observed).
 *   2. It is now outside the look-cone (player is no longer looking at it).
 *   3. No player currently has it in their look-cone.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AnimalVanishEvent {

    // Half-angle of the look-cone in degrees.  Actual cone size is 2x this value.
    private static final double LOOK_ANGLE_DEGREES = 25.0;

    private static final double SCAN_RADIUS = 32.0;

    // Per-player set of animal UUIDs that were inside the look-cone on the last tick.
    private static final Map<UUID, Set<UUID>> prevLookSet   = new HashMap<>();

    // Per-player set of animal UUIDs that this player has looked directly at.
    // An animal must appear here before it can be considered for vanishing.
    private static final Map<UUID, Set<UUID>> noticedAnimals = new HashMap<>();

    // Per-animal roll result: true = will vanish once unobserved, false = stays.
    private static final Map<UUID, Boolean> pendingVanish = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Collect every animal UUID seen by any player this tick (for cleanup later)
        Set<UUID> allNearbyUUIDs = new HashSet<>();
        // Which players are currently looking at each animal this tick
        Map<UUID, Set<UUID>> lookersThisTick = new HashMap<>();
        for (ServerLevel level : event.getServer().m_129785_()) {
            EventDifficultyManager difficulty = EventDifficultyManager.get(level);
            List<ServerPlayer> players = level.m_7654_().m_6846_().m_11314_();

            for (ServerPlayer player : players) {
                UUID playerUuid = player.m_20148_();
                Set<UUID> prev = prevLookSet.computeIfAbsent(playerUuid, k -> new HashSet<>());
                Set<UUID> eligible = noticedAnimals.computeIfAbsent(playerUuid, k -> new HashSet<>());

                List<Entity> animals = getNearbyAnimals(level, player);
                Set<UUID> currentLook = new HashSet<>();

                for (Entity animal : animals) {
                    UUID animalUuid = animal.m_20148_();
                    allNearbyUUIDs.add(animalUuid);

                    boolean lookingNow = isLookingAt(player, animal);
                    if (lookingNow) {
                        currentLook.add(animalUuid);
                        lookersThisTick.computeIfAbsent(animalUuid, k -> new HashSet<>()).add(playerUuid);
                        // Roll once per animal: decide if this animal will vanish
                        if (!pendingVanish.containsKey(animalUuid)) {
                            double stealthChance = difficulty.getSpawnChance(EventDifficultyManager.EventType.AnimalVanishEvent);
                            pendingVanish.put(animalUuid, level.f_46441_.m_188500_() < stealthChance);
                        }
                        // Mark this animal as "noticed" by this player
                        eligible.add(animalUuid);
                    }
                }

                // Update prev look set for this player
                prevLookSet.put(playerUuid, currentLook);
            }

            // Evaluate vanishing for each pending animal
            Set<UUID> toConfirm = new HashSet<>();

            for (Map.Entry<UUID, Boolean> entry : pendingVanish.entrySet()) {
                UUID animalUuid = entry.getKey();
                if (!entry.getValue()) continue; // Already decided to stay
                if (!allNearbyUUIDs.contains(animalUuid)) continue; // Not near any player this tick

                // Animal must not be currently looked at by anyone
                Set<UUID> lookers = lookersThisTick.getOrDefault(animalUuid, Collections.emptySet());
                if (!lookers.isEmpty()) continue;

                // To vanish: animal must appear in noticedAnimals of at least one player
                boolean wasNoticed = false;
                for (Set<UUID> set : noticedAnimals.values()) {
                    if (set.contains(animalUuid)) { wasNoticed = true; break; }
                }
                if (!wasNoticed) continue;

                for (ServerLevel l : event.getServer().m_129785_()) {
                    Entity e = l.m_8791_(animalUuid);
                    if (e != null) { e.m_146870_(); break; }
                }
                toConfirm.add(animalUuid);
            }

            // Clean up removed animals
            for (UUID dead : toConfirm) {
                pendingVanish.remove(dead);
                for (Set<UUID> set : noticedAnimals.values()) set.remove(dead);
            }
        }

        // Drop state for animals that moved out of range
        pendingVanish.keySet().removeIf(u -> !allNearbyUUIDs.contains(u));
        for (Set<UUID> set : noticedAnimals.values()) set.retainAll(allNearbyUUIDs);
    }

    private static List<Entity> getNearbyAnimals(ServerLevel level, ServerPlayer player) {
        AABB box = player.m_20191_().m_82400_(SCAN_RADIUS);
        List<Entity> result = new ArrayList<>();
        result.addAll(level.m_45976_(Sheep.class, box));
        result.addAll(level.m_45976_(Cow.class, box));
        result.addAll(level.m_45976_(Pig.class, box));
        result.addAll(level.m_45976_(Chicken.class, box));
        return result;
    }

    private static boolean isLookingAt(ServerPlayer player, Entity entity) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 toEntity = entity.m_146892_().m_82546_(player.m_146892_()).m_82541_();
        double dot = Math.max(-1.0, Math.min(1.0, look.m_82526_(toEntity)));
        return Math.toDegrees(Math.acos(dot)) < LOOK_ANGLE_DEGREES;
    }
}
