package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.ModSounds;
import com.example.examplemod.entity.InventoryEntity;
import com.example.examplemod.entity.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * InventoryOpenPacket  (client → server)
 *
 * Sent when the player opens the InventoryScreen.
 * Server immediately rolls the InventoryEntityEvent spawn chance and if it succeeds:
 * - spawns InventoryEntity near the player
 * - sends InventoryEntityClosePacket back to force-close the GUI
 */
public class InventoryOpenPacket {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random RANDOM = new Random();

    public InventoryOpenPacket() {}
    /**
     * The payload is empty: this constructor reads nothing and encode writes nothing. The two must
     * change together.
     */
    public InventoryOpenPacket(FriendlyByteBuf buf) {}

    public void encode(FriendlyByteBuf buf) {}

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // enqueueWork runs the body on the server's main thread, where the level and entities may
        // be touched. setPacketHandled below is called outside it.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            ServerLevel level = player.m_284548_();

            // Roll the spawn chance; the event's lock spaces out the spawns
            EventDifficultyManager diff = EventDifficultyManager.get(level);
            if (diff == null) return;
            double chance = diff.getSpawnChance(EventDifficultyManager.EventType.InventoryEntityEvent);
            // tryFireEvent is only reached once the roll passes, so failed rolls never call it.
            if (RANDOM.nextDouble() >= chance) return;
            if (!diff.tryFireEvent(EventDifficultyManager.EventType.InventoryEntityEvent)) return;

            BlockPos spawnPos = findSpawnPos(player, level);
            if (spawnPos == null) {
                LOGGER.info("watch.jar: InventoryEntity - no valid spawn pos found");
                return;
            }

            // Spawn the entity
            InventoryEntity entity = ModEntities.INVENTORY_ENTITY.get().m_20615_(level);
            if (entity == null) return;

            // Face the entity toward the player
            double dx = player.m_20185_() - (spawnPos.m_123341_() + 0.5);
            double dz = player.m_20189_() - (spawnPos.m_123343_() + 0.5);
            // The yaw uses the same -x, +z convention as findSpawnPos. With the player straight
            // along +z from the spawn block, dx is 0 and the yaw is 0.
            float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));

            entity.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, yaw, 0f);
            level.m_47205_(entity);

            // Play the sound from the server for all nearby players
            SoundEvent inv = ForgeRegistries.SOUND_EVENTS.getValue(
                    new ResourceLocation("watch_jar", "inventoryentity"));
            // The sound is played at the player's position, not the entity's.
            if (inv != null) level.m_5594_(null, player.m_20183_(),
                    inv, SoundSource.MASTER, ModSounds.vol(1.0f), 1.0f);

            // Close the GUI on the client
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new InventoryEntityClosePacket()
            );

            LOGGER.info("watch.jar: InventoryEntityEvent fired for {} at {} (testMode={})",
                    player.m_7755_().getString(), spawnPos, false);
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Find a spawn position 2 blocks from the player.
     *
     * Starts in the player's look direction and expands outward by ±45° steps
     * until a position with non-solid blocks at feet and head level is found.
     * Returns null if all 8 candidate angles are blocked.
     */
    private static BlockPos findSpawnPos(ServerPlayer player, ServerLevel level) {
        // Offsets from the look direction: 0°, ±45°, ±90°, ±135°, 180°
        double[] angles = {0, 45, -45, 90, -90, 135, -135, 180};
        float baseYaw = player.m_146908_();

        for (double angleOffset : angles) {
            double yawRad = Math.toRadians(baseYaw + angleOffset);
            // The 2-block offset is rounded: at 0° it gives (0, 2), at 45° it gives (-1, 1), so
            // diagonal candidates sit about 1.4 blocks away. Yaws between multiples of 45 can
            // round two angles to the same block.
            int dx = (int) Math.round(-Math.sin(yawRad) * 2.0);
            int dz = (int) Math.round( Math.cos(yawRad) * 2.0);
            BlockPos candidate = player.m_20183_().m_7918_(dx, 0, dz);

            // Both the candidate block and the one above must be non-solid
            if (!level.m_8055_(candidate).m_280296_()
             && !level.m_8055_(candidate.m_7494_()).m_280296_()) {
                // The first free candidate wins, so offsets nearer the look direction are
                // preferred. Only the player's own Y level is tried.
                return candidate;
            }
        }
        return null; // all candidate positions blocked
    }
}
