/*
 * Runs the same tick gating as the handler above, under its own event type in the shared manager,
 * then sends one of three sounds picked at random to each online player. Picks may repeat back to
 * back. Each player's packet carries a position offset from that player along the vector from
 * m_20154_.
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "watch_jar")
public class AmbientHorrorSoundSystem3 {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random  RANDOM = new Random();

    private static final String[] SOUND_FILES = {
        "sound1",
        "sound2",
        "sound3",
    };

    /**
     * Setting this to true forces a check on every tick.
     */
    private static final boolean TEST_MODE = false;

    // ── State ─────────────────────────────────────────────────────────────────

    private static long tickCounter = 0;

    // ── Event Handler ─────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        ServerLevel overworld = event.getServer().m_129783_();
        SharedEventDifficultyManager   shared     = SharedEventDifficultyManager.get(overworld);

        tickCounter++;

        int interval = TEST_MODE ? 1
                : shared.getCheckInterval(SharedEventDifficultyManager.SharedEventType.AmbientHorrorSoundSystem3);

        if (interval <= 0) return; // disabled
        // With an interval of 100, checks run at ticks 100, 200, 300 and so on.
        if (tickCounter % interval != 0) return;

        double chance = shared.getSpawnChance(SharedEventDifficultyManager.SharedEventType.AmbientHorrorSoundSystem3);
        // A chance of 0.5 lets about half of the checks reach the manager.
        if (RANDOM.nextDouble() >= chance) return;
        if (!shared.tryFireSharedEvent(SharedEventDifficultyManager.SharedEventType.AmbientHorrorSoundSystem3)) return;

        fireSound(shared);
    }

    // ── Sound playback ────────────────────────────────────────────────────────

    private static void fireSound(SharedEventDifficultyManager shared) {
        List<ServerPlayer> players = shared.getOnlinePlayers();
        if (players.isEmpty()) return;

        // The last pick is not remembered, so with three entries a sound follows itself about one
        // time in three.
        String sound = SOUND_FILES[RANDOM.nextInt(SOUND_FILES.length)];

        LOGGER.info("watch.jar: AmbientHorrorSoundSystem3 firing sound: {}", sound);

        ResourceLocation loc = new ResourceLocation("watch_jar", sound);

        for (ServerPlayer player : players) {
            // Subtracting twice each component steps two units back along this vector; with
            // components (0, 0, 1) and player values (10, 64, 5) the sound is placed at (10, 64,
            // 3).
            Vec3  look = player.m_20154_(); 
            double bx  = player.m_20185_() - look.f_82479_ * 2.0;
            double by  = player.m_20186_() - look.f_82480_ * 2.0;
            double bz  = player.m_20189_() - look.f_82481_ * 2.0;

            // The final flag is false here and true in the handler above; what it changes is
            // decided inside PacketPlaySound.
            ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new PacketPlaySound(loc, SoundSource.MASTER,
                    bx, by, bz,
                    3.0f, 1.0f, false) // positioned behind the player
            );
        }
    }
}
