/*
 * Once a world-saved playtime counter reaches 6000 server ticks, a player's hit on a pig, cow,
 * sheep or chicken may be cancelled by chance and that animal cursed to hunt them. A curse gives
 * the player long blindness and slowness and makes the animal invulnerable, weightless and
 * non-colliding. It is recorded in a static map keyed by the animal's UUID. At the end of each
 * server tick the counter advances, then every record is walked: the animal turns to its player
 * and moves 0.8 blocks straight at them. On touch the animal is removed, and the effects are
 * lifted unless another cursed animal still targets that player. Records whose animal or player is
 * gone, or whose player left the animal's level, are dropped and the animal is restored.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModSounds;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * VengefulAnimalCurseSystem - Curse animals attacked by player as cursed mobs
 * - Difficulty-based chance when player attacks a passive animal
 * - Cursed player gets blindness and slowness until the animal reaches them
 * - If animal touches player, curse is lifted
 *
 */
@Mod.EventBusSubscriber
public class VengefulAnimalCurseSystem {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random random = new Random();
    private static final boolean TEST_MODE = false;
    private static boolean testEventTriggered = false;
    /**
     * The same id is used to play and to stop the sound, so the stop packet matches what was
     * played.
     */
    private static final ResourceLocation CURSE_SOUND_RL = new ResourceLocation("watch_jar", "curse");

    /**
     * Held only in memory and shared by all levels. One record per animal, but a player may own
     * several records.
     */
    private static final Map<UUID, CursedAnimalData> cursedAnimals = new HashMap<>();
    /**
     * Read by the login handler, which skips clearing effects for players listed here.
     */
    private static final Set<UUID> activeCursedPlayers = new HashSet<>(); // Track players currently being cursed
    /**
     * The stare phase lasts only while the curse level's game time is less than one tick past the
     * start time.
     */
    private static final int STARE_DURATION = 1; // ticks
    private static final long ACTIVATION_DELAY = 6000; // 5 minutes = 6000 ticks (20 ticks/sec * 300 sec)

    /**
     * Per-curse record. The stored level is where the tick loop looks the animal up, and comparing
     * it with the player's level detects a dimension change. Each record starts in the staring
     * phase.
     */
    private static class CursedAnimalData {
        UUID playerId;
        UUID animalId;
        long startTime;
        boolean isStaring;
        ServerLevel level; // where the animal and the player were

        CursedAnimalData(UUID playerId, UUID animalId, long startTime, ServerLevel level) {
            this.playerId = playerId;
            this.animalId = animalId;
            this.startTime = startTime;
            this.isStaring = true;
            this.level = level;
        }
    }

    /**
     * Playtime counter persisted as saved data. The counter is global because get always reads the
     * overworld's storage.
     */
    public static class VengefulAnimalPlaytimeData extends SavedData {
        private long playtime = 0;
        private boolean eventActivated = false;

        public VengefulAnimalPlaytimeData() {
        }

        /**
         * Load constructor. Absent keys read as 0 and false, so a fresh tag restarts the count.
         */
        public VengefulAnimalPlaytimeData(CompoundTag tag) {
            this.playtime = tag.getLong("VengefulAnimalPlaytime");
            this.eventActivated = tag.getBoolean("VengefulAnimalActivated");
        }

        @Override
        public CompoundTag save(CompoundTag tag) {
            tag.putLong("VengefulAnimalPlaytime", playtime);
            tag.putBoolean("VengefulAnimalActivated", eventActivated);
            return tag;
        }

        /**
         * Called once per server tick. It marks the data dirty on each counting tick so progress
         * is saved, and does nothing after activation.
         */
        public void tick() {
            if (!eventActivated) {
                playtime++;
                if (playtime >= ACTIVATION_DELAY) {
                    eventActivated = true;
                    LOGGER.info("watch.jar: VengefulAnimalCurseSystem is now activated after 5 minutes of playtime");
                }
                this.setDirty();
            }
        }

        public boolean isActivated() {
            return eventActivated;
        }

        public long getPlaytime() {
            return playtime;
        }

        /**
         * Clamped at zero. For example, playtime 5400 gives 600 ticks, which the attack handler
         * logs as 30 seconds.
         */
        public long getRemainingTime() {
            return Math.max(0, ACTIVATION_DELAY - playtime);
        }

        /**
         * Takes the load constructor for existing data and the no-argument one for new data.
         */
        public static VengefulAnimalPlaytimeData get(ServerLevel level) {
            return level.getServer().overworld().getDataStorage().computeIfAbsent(
                    VengefulAnimalPlaytimeData::new,
                    VengefulAnimalPlaytimeData::new,
                    "vengeful_animal_playtime"
            );
        }
    }

    /**
     * True only for animal UUIDs with a live record; a player's UUID returns false.
     */
    public static boolean isCursed(UUID entityId) {
        return cursedAnimals.containsKey(entityId);
    }

    // Clear any lingering curse effects when a player logs in
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        
        // Remove any curse effects (blindness, slowness)
        if (!activeCursedPlayers.contains(player.getUUID())) {
            // After a restart the in-memory set is empty, so this strips blindness and slowness
            // from every joining player, whatever their source.
            player.removeEffect(MobEffects.BLINDNESS);
            player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            LOGGER.info("watch.jar: Cleared any lingering curse effects for player {} on login", player.getName().getString());
        }
    }

    @SubscribeEvent
    public static void onPlayerAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        // Corrupted mobs and any other entity types are rejected before the saved data is read.
        if (!isPassiveAnimal(target)) return;

        // Check playtime-based activation
        VengefulAnimalPlaytimeData playtimeData = VengefulAnimalPlaytimeData.get(level);
        // Before activation the hit is not cancelled and proceeds as normal.
        if (!playtimeData.isActivated()) {
            long remainingTicks = playtimeData.getRemainingTime();
            long remainingSeconds = remainingTicks / 20;
            LOGGER.debug("watch.jar: VengefulAnimalCurseSystem not yet activated. {} seconds remaining", remainingSeconds);
            return;
        }

        boolean shouldTrigger = false;
        
        // Check difficulty-based spawn chance
        EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
        double curseChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.VengefulAnimalCurseSystem);
        
        // The chance is compared with a uniform draw in [0, 1). A chance of 0.25 fires on about
        // one hit in four; 0 never fires and 1 always does.
        if (random.nextDouble() < curseChance) {
            shouldTrigger = true;
        }
        
        if (shouldTrigger) {
            // Cancel the attack and trigger curse
            event.setCanceled(true);
            triggerCurse(player, target, level);
        }
    }

    @SubscribeEvent
    public static void onEntityDamage(LivingAttackEvent event) {
        // Prevent damage to cursed animals if they somehow get attacked
        if (cursedAnimals.containsKey(event.getEntity().getUUID())) {
            // Only animals with a live record are protected, whoever attacks them.
            event.setCanceled(true);
        }
    }

    private static boolean isPassiveAnimal(Entity entity) {
        // Corrupted mobs cannot become cursed
        if (MobNameCorruption.isCorruptedMob(entity.getUUID())) {
            return false;
        }
        // instanceof also accepts subclasses of these four types.
        return entity instanceof Pig || entity instanceof Cow || entity instanceof Sheep || entity instanceof Chicken;
    }

    private static void triggerCurse(ServerPlayer player, LivingEntity animal, ServerLevel level) {
        LOGGER.info("watch.jar: Vengeful animal curse triggered on player {}", player.getName().getString());

        // Apply permanent blindness and slowness until the animal catches the player
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 999999, 2, false, false)); // Strong, permanent blindness
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 999999, 3, false, false)); // Strong, permanent slowness
        activeCursedPlayers.add(player.getUUID()); // Track this player as actively cursed

        // Make animal invulnerable, disable gravity and let it pass through blocks
        animal.setInvulnerable(true);
        animal.setNoGravity(true);
        // Without collision, setPos in the tick loop can carry the animal through blocks.
        animal.noPhysics = true;

        // Make animal face player immediately
        updateAnimalRotation(animal, player);

        // The start time comes from the curse level's clock, the same clock the tick loop
        // subtracts from.
        CursedAnimalData data = new CursedAnimalData(player.getUUID(), animal.getUUID(), level.getGameTime(), level);
        // Cursing an animal that already has a record replaces that record with the new player and
        // start time.
        cursedAnimals.put(animal.getUUID(), data);

        // Play curse sound to player
        playCurseSound(player);

        LOGGER.info("watch.jar: Animal {} is now cursed and staring at player", animal.getType().getDescription().getString());
    }

    private static void updateAnimalRotation(LivingEntity animal, ServerPlayer player) {
        double dx = player.getX() - animal.getX();
        // Vertical offset runs from the animal's eyes to the player's eyes.
        double dy = (player.getY() + player.getEyeHeight()) - animal.getY() - animal.getEyeHeight();
        double dz = player.getZ() - animal.getZ();
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);

        // atan2 measures from +X, and subtracting 90 converts to Minecraft yaw, where 0 faces +Z.
        // A player straight along +Z gives atan2(1, 0) = 90°, so yaw 0.
        float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        // Negated because positive pitch looks down, so a player above the animal gives a negative
        // pitch.
        float pitch = (float) (-(Math.atan2(dy, horizontalDistance) * (180.0 / Math.PI)));

        // Update all rotation properties for consistent facing
        animal.setYRot(yaw);
        animal.setYHeadRot(yaw);
        animal.setXRot(pitch);
        // Setting the previous-tick values equal to the new ones means no turn is interpolated
        // from the old facing.
        animal.yRotO = yaw;
        animal.yHeadRotO = yaw;
        animal.xRotO = pitch;
        
        // Sync previous position and rotation
        animal.setOldPosAndRot();
    }

    private static void playCurseSound(ServerPlayer player) {
        // A null excluded player means the cursed player hears the sound along with anyone else in
        // range.
        player.level().playSound(null, player.blockPosition(),
                SoundEvent.createVariableRangeEvent(CURSE_SOUND_RL),
                SoundSource.MASTER, ModSounds.vol(3.0f), 1.0f);
    }

    private static void stopCurseSound(ServerPlayer player) {
        // A null source stops this sound in every category, and only on this player's client.
        player.connection.send(new ClientboundStopSoundPacket(
            CURSE_SOUND_RL, null));
    }

    private static void liftCurse(ServerPlayer player) {
        // Both effects are removed whatever applied them.
        player.removeEffect(MobEffects.BLINDNESS);
        player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        stopCurseSound(player);
        activeCursedPlayers.remove(player.getUUID()); // Remove from active cursed players
    }

    // Whether another cursed animal is still after the same player
    private static boolean isCursedByAnother(CursedAnimalData data) {
        // Comparing by identity excludes the record itself, which may still be in the map during
        // iteration.
        return cursedAnimals.values().stream().anyMatch(other -> other != data && other.playerId.equals(data.playerId));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so each server tick counts once.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.getServer().overworld() == null) return;

        ServerLevel level = event.getServer().overworld();
        // The counter advances every server tick, whether or not anyone is online.
        VengefulAnimalPlaytimeData playtimeData = VengefulAnimalPlaytimeData.get(level);
        playtimeData.tick();

        // Handle cursed animals
        Iterator<Map.Entry<UUID, CursedAnimalData>> iterator = cursedAnimals.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, CursedAnimalData> entry = iterator.next();
            UUID animalId = entry.getKey();
            CursedAnimalData data = entry.getValue();

            // Returns null if the animal is unloaded or removed from its recorded level.
            Entity animalEntity = data.level.getEntity(animalId);
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(data.playerId);

            if (animalEntity == null || player == null || player.level() != data.level || !(animalEntity instanceof LivingEntity)) {
                // Animal despawned, player left or changed dimension, remove curse - ensure effects are removed
                if (!isCursedByAnother(data)) {
                    if (player != null) {
                        liftCurse(player);
                    }
                    // Removed even when the player is offline, so their next login strips the
                    // leftover effects.
                    activeCursedPlayers.remove(data.playerId);
                }
                // Undoes the flags set in triggerCurse.
                if (animalEntity != null) {
                    // The animal is an animal again: it can be hurt, falls and collides
                    animalEntity.setInvulnerable(false);
                    animalEntity.setNoGravity(false);
                    animalEntity.noPhysics = false;
                }
                // Removing through the iterator avoids a concurrent modification of the map being
                // walked.
                iterator.remove();
                continue;
            }

            // Safe because the check above ruled out non-living entities.
            LivingEntity animal = (LivingEntity) animalEntity;
            long timeSinceStart = data.level.getGameTime() - data.startTime;

            // Update animal rotation to always face player (both during staring and chasing)
            updateAnimalRotation(animal, player);

            // Frozen only while the stare window holds; velocity is cleared but position is left
            // alone.
            if (data.isStaring && timeSinceStart < STARE_DURATION) {
                // Staring phase - prevent animal from moving
                animal.setDeltaMovement(0, 0, 0);
                continue;
            } else if (data.isStaring && timeSinceStart >= STARE_DURATION) {
                // Start rushing
                data.isStaring = false;
                LOGGER.info("watch.jar: Cursed animal finished staring, now rushing");
            }

            // Rush logic - animal moves toward player with high speed
            double distanceToPlayer = animal.distanceTo(player);

            // Check if touched player (pigs and chickens use a larger touch distance)
            double touchDistance = 1.0;
            if (animal instanceof Pig || animal instanceof Chicken) {
                touchDistance = 1.5;
            }

            // For example, a chicken 1.2 blocks away lifts the curse, while a cow at the same
            // distance keeps rushing.
            if (distanceToPlayer < touchDistance) {
                // Animal touched player, lift curse
                LOGGER.info("watch.jar: Cursed animal touched player, curse lifted");
                if (!isCursedByAnother(data)) liftCurse(player);
                // The animal is removed outright, so its invulnerability and collision flags need
                // no restoring.
                animal.discard();
                iterator.remove();
                continue;
            }

            // Move animal toward player at a fixed step per tick
            double currentSpeed = 0.8; // blocks per tick
            double deltaX = player.getX() - animal.getX();
            double deltaY = player.getY() - animal.getY();
            double deltaZ = player.getZ() - animal.getZ();

            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
            // Because the touch check already passed, the distance here is at least 1.0, so the
            // step never overshoots the player. For example, a player 10 blocks due east puts the
            // animal 0.8 east of where it was.
            if (distance > 0) {
                deltaX /= distance;
                deltaY /= distance;
                deltaZ /= distance;

                double newX = animal.getX() + deltaX * currentSpeed;
                double newY = animal.getY() + deltaY * currentSpeed;
                double newZ = animal.getZ() + deltaZ * currentSpeed;

                animal.setPos(newX, newY, newZ);

                // Check if stuck in block
                BlockPos newPos = animal.blockPosition();
                // Any non-air block, liquids included, pushes the animal onto the top of that
                // block. It climbs at most one block per tick.
                if (!data.level.getBlockState(newPos).isAir()) {
                    // Try to move up
                    animal.setPos(animal.getX(), newPos.getY() + 1.0, animal.getZ());
                }
            }
        }
    }
}
