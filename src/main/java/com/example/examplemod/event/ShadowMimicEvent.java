/*
 * Splits the effect between the two sides. Server runs the same per-player counter, spawn-chance
 * roll and tryFireEvent gate as the other events, then sends the empty ShadowMimicPacket to that
 * player. ClientHandler, registered only on the client, builds a MimicPlayerEntity in the local
 * client level when spawnShadow is called. It keeps one shadow in a static field and moves it
 * behind the local player at the end of each client tick while
 * ClientShadowMimicState.ticksRemaining is positive. Once that count is used up or the local
 * player is gone, it removes the shadow.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.client.ClientShadowMimicState;
import com.example.examplemod.entity.MimicPlayerEntity;
import com.example.examplemod.entity.ModEntities;
import com.example.examplemod.network.SimplePackets;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * ShadowMimic: for a few seconds a player look-alike stands right behind the player, copying
 * their every turn — on that client only.
 */
public class ShadowMimicEvent {

    // ── Server: fires the packet ──────────────────────────────────────────────
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Server {

        private static final Random RANDOM = new Random();
        private static final Map<UUID, Integer> tickCounters = new HashMap<>();

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;

            for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                if (player.m_5833_()) continue;
                UUID uuid = player.m_20148_();
                ServerLevel level = (ServerLevel) player.m_9236_();
                EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

                int tc = tickCounters.getOrDefault(uuid, 0) + 1;
                tickCounters.put(uuid, tc);
                // The check runs once the counter reaches this event's interval, and the counter
                // then restarts from 0.
                if (tc < mgr.getCheckInterval(EventDifficultyManager.EventType.ShadowMimicEvent)) continue;
                tickCounters.put(uuid, 0);

                // A roll in [0,1) below the spawn chance passes; tryFireEvent is asked only after
                // a passing roll.
                if (RANDOM.nextDouble() >= mgr.getSpawnChance(EventDifficultyManager.EventType.ShadowMimicEvent)) continue;
                if (!mgr.tryFireEvent(EventDifficultyManager.EventType.ShadowMimicEvent)) continue;

                // The packet carries no data; the client works out the position itself from its
                // own player.
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SimplePackets.ShadowMimicPacket());
            }
        }
    }

    // ── Client: the client-only mimic, kept behind the player until ticksRemaining reaches 0 ──
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientHandler {

        /**
         * The shadow currently shown, or null; spawnShadow sets it and despawn clears it.
         */
        private static MimicPlayerEntity shadow = null;

        /** Called by ShadowMimicPacket. */
        public static void spawnShadow() {
            Minecraft mc = Minecraft.m_91087_();
            // Without a local player and level there is nothing to copy or add the entity to.
            if (mc.f_91074_ == null || mc.f_91073_ == null) return;
            // Removing any earlier shadow first means a second packet replaces the shadow instead
            // of adding another.
            despawn(); // one shadow at a time

            MimicPlayerEntity mimic = ModEntities.MIMIC_PLAYER.get().m_20615_(mc.f_91073_);
            // If the entity cannot be created, nothing is shown and the client state is left
            // untouched.
            if (mimic == null) return;
            mimic.m_21557_(true); // it only mirrors
            // Placed before it is added to the level, so it starts out behind the player.
            follow(mimic, mc.f_91074_);
            // Added to the client level only, under its own entity id.
            mc.f_91073_.putNonPlayerEntity(mimic.m_19879_(), mimic);
            shadow = mimic;
            // Passes the new entity's id to ClientShadowMimicState.
            ClientShadowMimicState.handle(mimic.m_19879_());
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Runs only in the END phase and only while a shadow exists.
            if (event.phase != TickEvent.Phase.END || shadow == null) return;
            Minecraft mc = Minecraft.m_91087_();
            // Follows every tick while time remains. Once the countdown is 0, or there is no local
            // player, the shadow is removed and the field cleared.
            if (ClientShadowMimicState.ticksRemaining > 0 && mc.f_91074_ != null) follow(shadow, mc.f_91074_);
            else despawn();
        }

        /** Two blocks behind the player, facing the way the player faces. */
        private static void follow(MimicPlayerEntity mimic, Player player) {
            // Yaw 0 faces +z, so sin 0 = 0 and cos 0 = 1 put the mimic at (x, z−2). Yaw 90 faces
            // −x, and sin 1 puts it at x+2. Either way it stands two blocks behind the player, at
            // the same y and with pitch 0.
            float yaw = player.m_146908_();
            double rad = Math.toRadians(yaw);
            mimic.m_7678_(player.m_20185_() + Math.sin(rad) * 2.0, player.m_20186_(),
                    player.m_20189_() - Math.cos(rad) * 2.0, yaw, 0.0F);
            mimic.m_5616_(yaw);
            mimic.m_5618_(yaw);
        }

        private static void despawn() {
            if (shadow != null) shadow.m_146870_();
            shadow = null;
            // Resets activeEntityId to −1 together with the field, so the client state no longer
            // points at the removed entity.
            ClientShadowMimicState.activeEntityId = -1;
        }
    }
}
