/*
 * On the server, each player's tick counter comes due at the EventDifficultyManager interval. The
 * server then looks for zombies near the player, rolls the spawn chance and asks tryFireEvent. It
 * sends that player a packet with one zombie's entity id, a player name and FLASH_TICKS. On the
 * client, the name-tag event swaps in that name for the entity with the matching id while
 * ClientZombieNameFlashState.ticksRemaining is positive. Only the recipient's client changes; the
 * server leaves the zombie as it is.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.client.ClientZombieNameFlashState;
import com.example.examplemod.network.SimplePackets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * ZombieNameFlash: a zombie near the player briefly wears the name tag of an online player.
 */
public class ZombieNameFlashEvent {

    // ── Server: picks the zombie and the name ─────────────────────────────────
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Server {

        private static final Random RANDOM = new Random();
        /**
         * 40 ticks is two seconds at 20 ticks per second.
         */
        private static final int FLASH_TICKS = 40;
        private static final Map<UUID, Integer> tickCounters = new HashMap<>();

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;

            // The same list feeds both the loop and the choice of the name shown.
            List<ServerPlayer> players = event.getServer().m_6846_().m_11314_();
            for (ServerPlayer player : players) {
                UUID uuid = player.m_20148_();
                ServerLevel level = (ServerLevel) player.m_9236_();
                EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

                int tc = tickCounters.getOrDefault(uuid, 0) + 1;
                tickCounters.put(uuid, tc);
                // The counter is reset even if no zombie is found below, so the next try is a full
                // interval later.
                if (tc < mgr.getCheckInterval(EventDifficultyManager.EventType.ZombieNameFlashEvent)) continue;
                tickCounters.put(uuid, 0);

                // Zombies whose boxes meet the player's bounding box enlarged by 16.0.
                List<Zombie> zombies = level.m_45976_(Zombie.class, player.m_20191_().m_82400_(16.0));
                // Checked before the roll and tryFireEvent, so no event is fired when there is no
                // zombie to show it on.
                if (zombies.isEmpty()) continue;
                if (RANDOM.nextDouble() >= mgr.getSpawnChance(EventDifficultyManager.EventType.ZombieNameFlashEvent)) continue;
                if (!mgr.tryFireEvent(EventDifficultyManager.EventType.ZombieNameFlashEvent)) continue;

                // Another online player's name if there is one, else the player's own
                List<ServerPlayer> others = players.stream().filter(p -> p != player).toList();
                ServerPlayer named = others.isEmpty() ? player : others.get(RANDOM.nextInt(others.size()));
                Zombie zombie = zombies.get(RANDOM.nextInt(zombies.size()));

                // The entity id is what the client compares in onRenderNameTag.
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new SimplePackets.PacketZombieNameFlash(zombie.m_19879_(), named.m_7755_().getString(), FLASH_TICKS));
            }
        }
    }

    // ── Client: shows the name over that zombie while it lasts (ClientTickHandler counts it down) ──
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class Client {

        @SubscribeEvent
        public static void onRenderNameTag(RenderNameTagEvent event) {
            // Both conditions must hold, an active countdown and a matching id; otherwise the
            // normal tag is left as it is.
            if (ClientZombieNameFlashState.ticksRemaining <= 0
                    || event.getEntity().m_19879_() != ClientZombieNameFlashState.activeEntityId) return;
            event.setContent(Component.m_237113_(ClientZombieNameFlashState.activeName));
            // ALLOW forces the tag to render even where the game would otherwise hide it, such as
            // on an unnamed zombie.
            event.setResult(Event.Result.ALLOW);
        }
    }
}
