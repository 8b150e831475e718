/*
 * Temporarily mutes one player's PLAYERS sound volume for a random 60 to 159 ticks. For each
 * player, the server counts ticks toward an interval from EventDifficultyManager, rolls a chance
 * and asks the manager to allow the event. It then sends PacketFootstepSilence and skips checks
 * for that player for the same duration. On the client, begin saves the volume and zeroes the
 * option through reflection, and the client tick handler counts down and writes the saved value
 * back.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.SimplePackets;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

public class FootstepSilenceEvent {



    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Server {

        private static final Random RANDOM = new Random();
        /**
         * Ticks counted per player since the last check; reset to 0 whenever the interval is
         * reached, whether or not the event then fires.
         */
        private static final Map<UUID, Integer> tickCounters  = new HashMap<>();
        /**
         * Server ticks left in each player's active silence; an entry exists only while the
         * countdown is above zero.
         */
        private static final Map<UUID, Integer> activeCountdown = new HashMap<>();

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;

            for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                UUID uuid             = player.m_20148_();
                ServerLevel level     = (ServerLevel) player.m_9236_();
                EventDifficultyManager mgr = EventDifficultyManager.get(level, player);

                // Skip players whose silence is still running.
                if (activeCountdown.containsKey(uuid)) {
                    // A stored 60 becomes 59, 58 and so on, and is removed on the tick it would
                    // reach 0, so the player is skipped for 60 ticks, during which tickCounters
                    // does not advance.
                    int left = activeCountdown.get(uuid) - 1;
                    if (left <= 0) activeCountdown.remove(uuid);
                    else           activeCountdown.put(uuid, left);
                    continue;
                }


                int tc = tickCounters.getOrDefault(uuid, 0) + 1;
                tickCounters.put(uuid, tc);
                int interval = mgr.getCheckInterval(EventDifficultyManager.EventType.FootstepSilenceEvent);
                // With an interval of 200 the check runs on the 200th counted tick; an interval of
                // 1 or less runs it every tick.
                if (tc < interval) continue;
                tickCounters.put(uuid, 0);

                double chance = mgr.getSpawnChance(EventDifficultyManager.EventType.FootstepSilenceEvent);
                // nextDouble is in [0, 1), so a chance of 0 never passes and a chance of 1 or more
                // always passes this roll.
                if (RANDOM.nextDouble() >= chance) continue;
                if (!mgr.tryFireEvent(EventDifficultyManager.EventType.FootstepSilenceEvent)) continue;

                // Yields 60 to 159 ticks; the one value is both sent to the client and stored as
                // the server countdown.
                int duration = 60 + RANDOM.nextInt(100);
                ModNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new SimplePackets.PacketFootstepSilence(duration)
                );
                activeCountdown.put(uuid, duration);
            }
        }
    }



    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class Client {

        public static int remainingTicks = 0;
        private static float originalVolume = 1.0f;

        public static void begin(int ticks) {
            Minecraft mc = Minecraft.m_91087_();
            // Must be read before the option is zeroed below, or the restore would write back 0.
            originalVolume = mc.f_91066_.m_92147_(SoundSource.PLAYERS);


            OptionInstance<Double> opt = getSoundOption(mc.f_91066_, SoundSource.PLAYERS);
            // If reflection fails, the volume is left as it is, but remainingTicks is still set
            // and the countdown runs.
            if (opt != null) opt.m_231514_(0.0);
            mc.f_91066_.m_92169_();

            remainingTicks = ticks;
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            if (remainingTicks <= 0) return;
            remainingTicks--;

            // After begin(60), this branch runs on the 60th client tick.
            if (remainingTicks == 0) {
                Minecraft mc = Minecraft.m_91087_();

                OptionInstance<Double> opt = getSoundOption(mc.f_91066_, SoundSource.PLAYERS);
                if (opt != null) opt.m_231514_((double) originalVolume);
                mc.f_91066_.m_92169_();
            }
        }


        // The per-source volume options are private, so they are read via reflection.
        private static OptionInstance<Double> getSoundOption(Options options, SoundSource source) {
            try {
                Field field = Options.class
                        .getDeclaredField("soundSourceVolumes");
                field.setAccessible(true);
                @SuppressWarnings("unchecked")
                Map<SoundSource, OptionInstance<Double>> map =
                        (Map<SoundSource, OptionInstance<Double>>) field.get(options);
                return map.get(source);
            } catch (Exception e) {
                // Any failure, such as a missing field or denied access, yields null, which both
                // callers treat as skipping the volume change.
                return null;
            }
        }
    }
}
