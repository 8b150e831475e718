package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.entity.CaveHunterEntity;
import com.example.examplemod.entity.MimicPlayerEntity;
import com.example.examplemod.entity.TallWatcherEntity;
import com.example.examplemod.network.PacketAnimalStare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Animal staring event.
 *
 * Picks a random player and makes the animals, monsters and villagers around
 * them freeze in place (no movement, no targeting) and turn to stare at that
 * player for 30 seconds. Mobs that wander into range during the stare join in.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AnimalStaringEvent {

    private static final boolean TEST_MODE = false; // Production mode
    private static final Random RANDOM = new Random();

    private static int tickCounter = 0;

    // Duration of the stare in game ticks (30 seconds at 20 TPS)
    private static final int STARE_DURATION = 600;

    // Mobs within this radius of the targeted player will stare
    private static final double STARE_RADIUS = 60.0;

    // playerUUID → stare event data (one event per player)
    private static final Map<UUID, StareEventData> activeStareEvents = new HashMap<>();

    // Mob UUIDs that are currently frozen because of this event.
    // Checked in event guards to cancel their attacks/targeting.
    private static final Set<UUID> frozenEntities = new HashSet<>();

    // Creeper no-action times recorded when they join a stare.
    private static final Map<UUID, Integer> origNoActionTime = new HashMap<>();

    // Currently unused.
    private static final Map<UUID, Integer> playerJoinTicks = new HashMap<>();

    // Currently unused.
    private static final Map<UUID, Boolean> testModeTriggered = new HashMap<>();

    // 200 ticks = 10 seconds.
    private static final int TEST_TRIGGER_DELAY = 200;

    // -----------------------------------------------------------------------
    // Inner data class
    // -----------------------------------------------------------------------

    private static class StareEventData {
        final long startTime;
        final UUID targetPlayerUUID;           // the player being stared at
        final Set<UUID> staringEntities = new HashSet<>();
        boolean isActive = true;

        StareEventData(long t, UUID p) {
            startTime = t;
            targetPlayerUUID = p;
        }
    }

    // -----------------------------------------------------------------------
    // Event handlers
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Only this one level drives stare events; forceStareEvent checks the same dimension key.
        ServerLevel level = event.getServer().m_129880_(ServerLevel.f_46428_);
        if (level == null) return;

        updateActiveStareEvents(level);

        // Trigger check, interval and chance distributed by EventDifficultyManager
        EventDifficultyManager difficulty = EventDifficultyManager.get(level);
        int checkInterval = difficulty.getCheckInterval(
                EventDifficultyManager.EventType.AnimalStaringEvent);

        tickCounter++;
        // Using >= rather than == still fires if the difficulty manager lowers the interval below
        // the current count.
        if (tickCounter >= checkInterval) {
            tickCounter = 0;
            double baseChance = difficulty.getSpawnChance(
                    EventDifficultyManager.EventType.AnimalStaringEvent);
            double roll = RANDOM.nextDouble();
            // TEST_MODE only skips the random roll; tryFireEvent can still refuse.
            boolean shouldTrigger = TEST_MODE || roll < baseChance;
            // Skip silently if the difficulty manager refuses to fire the event
            if (shouldTrigger && difficulty.tryFireEvent(EventDifficultyManager.EventType.AnimalStaringEvent)) {
                triggerStareEvent(level);            }
        }

        // This runs after triggering, so mobs of an event started this tick get their rotation on
        // the same tick.
        broadcastStareRotations(level);
    }

    // Cancel any attack made by a frozen entity
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // Only attacks whose source entity is frozen are cancelled; attacks on frozen mobs still
        // go through.
        if (event.getSource().m_7639_() != null
                && frozenEntities.contains(event.getSource().m_7639_().m_20148_())) {
            event.setCanceled(true);
        }
    }

    // When a frozen entity is hurt, keep it from retaliating
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // The damage itself is not cancelled; frozen mobs still take hurt, they just lose any
        // target they picked up.
        if (frozenEntities.contains(event.getEntity().m_20148_())) {
            // Reset any targeting the entity tried to acquire during its freeze
            if (event.getEntity() instanceof Mob m) {
                m.m_6710_(null);
                m.m_6703_(null);
                m.m_21335_(null);
            }
        }
    }

    // Prevent frozen entities from being redirected to target someone
    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (frozenEntities.contains(event.getEntity().m_20148_())) {
            event.setCanceled(true);
        }
    }

    // -----------------------------------------------------------------------
    // Trigger
    // -----------------------------------------------------------------------

    private static void triggerStareEvent(ServerLevel level) {
        // Collect all players of this level that don't already have an active stare
        List<ServerPlayer> eligible = new ArrayList<>();
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            // Players in other levels are left out, since the mob search below uses this level.
            if (player.m_9236_() == level && !activeStareEvents.containsKey(player.m_20148_())) {
                eligible.add(player);
            }
        }
        if (eligible.isEmpty()) return;

        // Pick one random player to be stared at
        ServerPlayer target = eligible.get(RANDOM.nextInt(eligible.size()));
        triggerStareForPlayer(level, target);
    }

    private static void triggerStareForPlayer(ServerLevel level, ServerPlayer target) {
        // This guard matters for forceStareEvent, which bypasses the eligibility filter in
        // triggerStareEvent.
        if (activeStareEvents.containsKey(target.m_20148_())) return; // already active for this player

        StareEventData data = new StareEventData(level.m_46467_(), target.m_20148_());

        // Find all starable mobs near this player (the player itself is excluded)
        AABB searchArea = target.m_20191_().m_82400_(STARE_RADIUS);
        List<Entity> nearby = level.m_6249_(target, searchArea, AnimalStaringEvent::isStarableEntity);
        for (Entity entity : nearby) {
            // Only Mob instances can have their navigation and targets reset, so other living
            // entities are skipped.
            if (entity instanceof Mob mob) addToStare(mob, data);
        }

        // With no mobs found, nothing is stored, so the player stays eligible on a later check.
        if (data.staringEntities.isEmpty()) return;

        activeStareEvents.put(target.m_20148_(), data); // keyed by player UUID
    }

    // -----------------------------------------------------------------------
    // Per-tick maintenance
    // -----------------------------------------------------------------------

    private static void updateActiveStareEvents(ServerLevel level) {
        long currentTime = level.m_46467_();
        Iterator<Map.Entry<UUID, StareEventData>> activeStareIterator = activeStareEvents.entrySet().iterator();

        while (activeStareIterator.hasNext()) {
            Map.Entry<UUID, StareEventData> entry = activeStareIterator.next();
            StareEventData data = entry.getValue();
            ServerPlayer target = level.m_7654_().m_6846_().m_11259_(entry.getKey());

            // End if player disconnected, died, left this level or duration expired
            if (target == null || !target.m_6084_() || target.m_9236_() != level || currentTime - data.startTime >= STARE_DURATION) {
                endStare(level, data);
                // Removal goes through the iterator because this loop walks activeStareEvents
                // directly; a plain map remove here would throw a ConcurrentModificationException.
                activeStareIterator.remove();
                continue;
            }

            // Keep living staring mobs frozen; drop the dead or unloaded ones
            Iterator<UUID> frozenEntityIterator = data.staringEntities.iterator();
            while (frozenEntityIterator.hasNext()) {
                UUID id = frozenEntityIterator.next();
                Entity e = level.m_8791_(id);
                // The freeze is applied again every tick, because movement, targeting and velocity
                // are not locked, only reset.
                if (e instanceof Mob frozenMob && frozenMob.m_6084_()) {
                    freezeMob(frozenMob);
                } else {
                    frozenEntityIterator.remove();
                    // The mob was already taken out of this event's set, so it only stays frozen
                    // if another active event still holds it.
                    if (!isStaringInAnyEvent(id)) { frozenEntities.remove(id); origNoActionTime.remove(id); }
                }
            }

            // Capture newly nearby mobs
            AABB searchArea = target.m_20191_().m_82400_(STARE_RADIUS);
            level.m_6249_(target, searchArea, AnimalStaringEvent::isStarableEntity).forEach(entity -> {
                // Mobs already in this event are skipped so their creeper record is not taken
                // again every tick.
                if (entity instanceof Mob mob && !data.staringEntities.contains(entity.m_20148_())) {
                    addToStare(mob, data);
                }
            });
        }
    }

    /**
     * Every tick while staring is active, send an S2C rotation packet to all players
     * for each frozen mob so clients turn its body/head toward the target.
     */
    private static void broadcastStareRotations(ServerLevel level) {
        if (activeStareEvents.isEmpty()) return;

        List<ServerPlayer> allPlayers = level.m_7654_().m_6846_().m_11314_();
        if (allPlayers.isEmpty()) return;

        for (StareEventData data : activeStareEvents.values()) {
            ServerPlayer target = level.m_7654_().m_6846_().m_11259_(data.targetPlayerUUID);
            // A target that left has already had its event ended by updateActiveStareEvents
            // earlier in this tick.
            if (target == null) continue;
            for (UUID id : data.staringEntities) {
                Entity e = level.m_8791_(id);
                if (!(e instanceof Mob mob) || !mob.m_6084_()) continue;
                float[] rot = computeRotationToward(mob, target);
                PacketAnimalStare pkt = new PacketAnimalStare(mob.m_19879_(), rot[0], rot[1]);
                // One packet per mob per player every tick, so 50 staring mobs and 4 online
                // players mean 200 sends per tick.
                for (ServerPlayer p : allPlayers) { ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), pkt); }
            }
        }
    }

    private static void addToStare(Mob mob, StareEventData data) {
        data.staringEntities.add(mob.m_20148_());
        freezeMob(mob);
        frozenEntities.add(mob.m_20148_()); // register for attack / retarget checks

        if (mob instanceof Creeper) {
            // The value is recorded on every join, so a creeper joining a second event overwrites
            // the first record; it is cleared together with the frozenEntities entry.
            origNoActionTime.put(mob.m_20148_(), mob.m_21216_());
        }
    }

    private static void freezeMob(Mob mob) {
        // Stop vanilla move goals
        mob.m_21573_().m_26573_();
        // Cancel any attack target
        mob.m_6710_(null);
        mob.m_6703_(null);
        mob.m_21335_(null);
        // Zero horizontal velocity (keep vertical so gravity works)
        mob.m_20334_(0, mob.m_20184_().f_82480_, 0);

        if (mob instanceof Creeper c) {
            c.m_32283_(-1); // prevent explosion countdown
        }
        if (mob instanceof Pillager p) {
            p.m_5810_();
            p.m_6710_(null);
        }
        // Spider: also damp vertical movement
        if (mob instanceof Spider sp) {
            // Vertical speed is cut to a tenth each tick, so 0.4 becomes 0.04, keeping a climbing
            // spider from moving up the wall.
            sp.m_20334_(0, sp.m_20184_().f_82480_ * 0.1, 0);
        }
    }

    private static void endStare(ServerLevel level, StareEventData data) {
        data.isActive = false;
        for (UUID id : data.staringEntities) {
            // isActive is cleared before the loop so that isStaringInAnyEvent ignores this ending
            // event, which is still in the map until the caller removes it; otherwise no mob would
            // ever be unfrozen here.
            if (!isStaringInAnyEvent(id)) { frozenEntities.remove(id); origNoActionTime.remove(id); }
            Entity entity = level.m_8791_(id);
            if (entity instanceof Mob mob) {
                mob.m_21573_().m_26573_();
                mob.m_6710_(null);
                mob.m_6703_(null);
                mob.m_21335_(null);
            }
        }
    }

    // Whether the mob still stares in an active event (a mob near two players can be in both)
    private static boolean isStaringInAnyEvent(UUID id) {
        // This scans every active event on each call, so its cost grows with events times mobs.
        return activeStareEvents.values().stream().anyMatch(d -> d.isActive && d.staringEntities.contains(id));
    }

    /**
     * Computes yaw and pitch (in degrees) so the mob looks at the player's position.
     */
    private static float[] computeRotationToward(Mob mob, ServerPlayer target) {
        Vec3 to = target.m_20182_().m_82546_(mob.m_20182_());
        // Yaw is atan2(z, x) shifted by -90 degrees: a target straight along +z gives 90 - 90 = 0,
        // and one along +x gives 0 - 90 = -90.
        double horiz = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
        float yaw   = (float) (Math.atan2(to.f_82481_, to.f_82479_) * (180.0 / Math.PI)) - 90f;
        // The sign is flipped so a target above gives negative pitch: 10 blocks up and 10 across
        // gives -45.
        float pitch = (float) -(Math.atan2(to.f_82480_, horiz) * (180.0 / Math.PI));
        return new float[]{ yaw, pitch };
    }

    // Only vanilla animals / monsters / villagers stare — never the mod's creatures or corrupted mobs
    private static boolean isStarableEntity(Entity e) {
        if (e instanceof MimicPlayerEntity) return false;
        if (e instanceof TallWatcherEntity) return false;
        if (e instanceof CaveHunterEntity) return false;
        // Corrupted mobs are excluded whether or not they are aggressive.
        if (MobNameCorruption.isCorruptedMob(e.m_20148_())) return false;
        if (MobNameCorruption.isAggressiveCorruptedMob(e.m_20148_())) return false;
        return e instanceof LivingEntity &&
            (e instanceof Animal || e instanceof Monster || e instanceof Villager || e instanceof TamableAnimal);
    }

    // -----------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------

    public static boolean isStareEventActive() { return !activeStareEvents.isEmpty(); }

    /** Force-trigger a stare event for the given player. */
    public static void forceStareEvent(ServerPlayer player) {
        // Does nothing unless the player is in the same level that the tick handler drives.
        if (player.m_9236_() instanceof ServerLevel sl && sl.m_46472_() == ServerLevel.f_46428_) triggerStareForPlayer(sl, player);
    }
}
