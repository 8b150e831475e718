/*
 * Every server tick, after the END-phase filter, counts ticks and runs a check every interval
 * ticks, with the interval read from the shared manager for this event type. A check passes a
 * random chance roll and then needs the manager's approval before one of five sounds is sent to
 * each online player. The counter and the last sound are static, so they carry over from tick to
 * tick.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.PacketPlaySound;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "watch_jar")
public class AmbientHorrorSoundSystem {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random  RANDOM = new Random();

    private static final String[] SOUND_FILES = {
        "waterphone1",
        "waterphone2",
        "waterphone3",
        "waterphone4",
        "waterphone5",
    };

    /**
     * When true, the interval is forced to 1 so a check runs every tick and the manager's interval
     * is not read.
     */
    private static final boolean TEST_MODE = false;

    // ── State ─────────────────────────────────────────────────────────────────

    private static long   tickCounter   = 0;
    private static String lastPlayedSound = "";   // prevents playing the same sound twice in a row

    // ── Event Handler ─────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase passes, so each server tick advances the counter once instead of
        // twice.
        if (event.phase != TickEvent.Phase.END) return;

        ServerLevel overworld = event.getServer().m_129783_();
        SharedEventDifficultyManager   shared     = SharedEventDifficultyManager.get(overworld);

        tickCounter++;

        int interval = TEST_MODE ? 1
                : shared.getCheckInterval(SharedEventDifficultyManager.SharedEventType.AmbientHorrorSoundSystem);

        // A non-positive interval disables this event.
        if (interval <= 0) return;
        // With an interval of 200 the check passes at ticks 200, 400, 600 and so on.
        if (tickCounter % interval != 0) return;

        double chance = shared.getSpawnChance(SharedEventDifficultyManager.SharedEventType.AmbientHorrorSoundSystem);
        // nextDouble lies in [0, 1), so a chance of 0.25 lets about one check in four continue, 0
        // lets none through and 1 or more lets every check through.
        if (RANDOM.nextDouble() >= chance) return;
        // The manager has the final say, and a refusal skips this check without sending anything.
        if (!shared.tryFireSharedEvent(SharedEventDifficultyManager.SharedEventType.AmbientHorrorSoundSystem)) return;

        fireSound(overworld, shared);
    }

    // ── Sound playback ────────────────────────────────────────────────────────

    private static void fireSound(ServerLevel level, SharedEventDifficultyManager shared) {
        List<ServerPlayer> players = shared.getOnlinePlayers();
        if (players.isEmpty()) return;

        String sound;
        // Redraws until the pick differs from the last one; the length test keeps a single-entry
        // array from looping forever, and with five entries each draw repeats with odds of one in
        // five.
        do {
            sound = SOUND_FILES[RANDOM.nextInt(SOUND_FILES.length)];
        } while (sound.equals(lastPlayedSound) && SOUND_FILES.length > 1);

        lastPlayedSound = sound;

        LOGGER.info("watch.jar: AmbientHorrorSoundSystem firing sound: {}", sound);

        ResourceLocation loc = new ResourceLocation("watch_jar", sound);

        for (ServerPlayer player : players) {
            // One packet goes to each player, and its coordinates are read from that same player.
            ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new PacketPlaySound(loc, SoundSource.MASTER,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    3.0f, 1.0f, true) 
            );
        }
    }
}
