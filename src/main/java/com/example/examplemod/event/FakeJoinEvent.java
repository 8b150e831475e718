/*
 * Runs a one-time fake player join for each world. FakeJoinData is saved with the overworld and
 * holds a countdown, a fired flag and a generated name. The server-tick handler counts that down
 * once per tick. When it reaches zero with players online, every player is sent a fake-join packet
 * and a tab-overlay packet pairing the name with the real player names, and the data is marked
 * fired. From then on, each login and logout resends the overlay to everyone so the listed names
 * stay current.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.network.PacketWatcherTabOverlay;
import com.example.examplemod.network.SimplePackets;
import com.example.examplemod.watch_jar;

import java.util.List;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FakeJoinEvent {

    private static final Random RANDOM = new Random();



    /**
     * When true, every countdown is TEST_TICKS instead of a random delay.
     */
    private static final boolean TEST_MODE = false;

    /**
     * At 20 server ticks per second, this range gives a delay of 10 to 30 minutes: nextInt(24000)
     * yields 0..23999, so ticksUntil lands in 12000..35999.
     */
    private static final int MIN_TICKS  = 12000;
    private static final int MAX_TICKS  = 36000;
    private static final int TEST_TICKS = 200;



    /**
     * Persistent state shared by all three handlers, always reached through get so every caller
     * uses the same instance.
     */
    public static class FakeJoinData extends SavedData {

        private boolean fired       = false;
        private String  watcherName = "";
        private int     ticksUntil  = -1;

        /**
         * A fresh world starts counting at once, because fired is still false when scheduleNext
         * runs.
         */
        public FakeJoinData() {
            scheduleNext();
        }
        /**
         * Restores the fields from the same keys that m_7176_ writes, so a key renamed in one
         * place must be renamed in the other.
         */
        public FakeJoinData(CompoundTag tag) {
            this.fired       = tag.m_128471_("Fired");
            this.watcherName = tag.m_128461_("WatcherName");
            this.ticksUntil  = tag.m_128451_("TicksUntil");
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128379_("Fired",       fired);
            tag.m_128359_("WatcherName",  watcherName);
            tag.m_128405_("TicksUntil",      ticksUntil);
            return tag;
        }

        /**
         * Picks a whole new delay rather than resuming, so a failed fire with nobody online waits
         * another full interval.
         */
        public void scheduleNext() {
            if (fired) return;
            ticksUntil = TEST_MODE
                    ? TEST_TICKS
                    : MIN_TICKS + RANDOM.nextInt(MAX_TICKS - MIN_TICKS);
            m_77762_();
        }

        public boolean isFired() { return fired; }
        public String getWatcherName() { return watcherName; }

        // Counts down once per call; true only on the call that reaches zero.
        public boolean tick() {
            // Both -1 (after markFired) and 0 (after counting down) return false here, so true
            // comes back exactly once per scheduled delay.
            if (fired || ticksUntil <= 0) return false;
            ticksUntil--;
            m_77762_();
            return ticksUntil == 0;
        }

        /**
         * Setting ticksUntil to -1 makes tick return false on its own, independently of the fired
         * check.
         */
        public void markFired() {
            fired      = true;
            ticksUntil = -1;
            m_77762_();
        }

        // Deterministic per world: the same seed always yields the same mixed-script name.
        private static String generateName(String seed) {
            // The int hash is widened to long before the multiply, and overflow simply wraps, so
            // any seed gives a usable long.
            long seedVal = seed.hashCode() * -7046029254386353131L;
            Random seeded = new Random(seedVal);

            char[] GREEK   = "αβγδεζηθικλμνξοπρστυφχψωΑΒΓΔΕΖΗΘΙΚΛΜΝΞΟΠΡΣΤΥΦΧΨΩ".toCharArray();
            char[] KATAKANA = "アイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワヲン".toCharArray();
            char[] RUNIC    = "ᚠᚡᚢᚣᚤᚥᚦᚧᚨᚩᚪᚫᚬᚭᚮᚯᚰᚱᚲᚳᚴᚵᚶᚷᚸᚹᚺᚻᚼᚽᚾᚿ".toCharArray();
            char[] CYRIL    = "абвгдеёжзийклмнопрстуфхцчшщъыьэюяАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".toCharArray();


            char[][] ALL_POOLS = { GREEK, KATAKANA, RUNIC, CYRIL };
            // nextInt(5) gives 0..4, so names are 4 to 8 characters long.
            int length = 4 + seeded.nextInt(5);
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < length; i++) {

                // Each character draws from the seeded Random in a fixed order: float, then letter
                // or pool, then index. Reordering these draws changes the name produced for worlds
                // that have not yet stored one.
                if (seeded.nextFloat() < 0.2f) {
                    sb.append((char)('a' + seeded.nextInt(26)));
                } else {

                    char[] pool = ALL_POOLS[seeded.nextInt(ALL_POOLS.length)];
                    sb.append(pool[seeded.nextInt(pool.length)]);
                }
            }
            return sb.toString();
        }

        public static FakeJoinData get(ServerLevel level) {
            String worldId = level.m_7654_().m_129910_().m_5462_();
            // Storage is always taken from the server's m_129783_ level, whatever level is passed
            // in, so all dimensions share one record under "fake_join_data".
            FakeJoinData data = level.m_7654_().m_129783_()
                    .m_8895_()
                    .m_164861_(
                            FakeJoinData::new,
                            FakeJoinData::new,
                            "fake_join_data"
                    );
            // An empty name means none has been generated yet; it is created lazily here and
            // saved, so later calls skip generation.
            if (data.watcherName.isEmpty()) {
                data.watcherName = generateName(worldId);
                data.m_77762_();
            }
            return data;
        }
    }



    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so the countdown drops by one per server tick rather than
        // two.
        if (event.phase != TickEvent.Phase.END) return;

        ServerLevel overworld = event.getServer().m_129783_();
        FakeJoinData data = FakeJoinData.get(overworld);
        if (data.isFired()) return;
        // Runs on every tick until firing; only the call that reaches zero continues past this
        // point.
        if (!data.tick()) return;

        List<ServerPlayer> players = event.getServer().m_6846_().m_11314_();
        if (players.isEmpty()) {
            data.scheduleNext(); // nobody to see it: another time
            return;
        }

        String name = data.getWatcherName();

        // Built once and shared by every player's overlay packet, so all players see the same
        // list.
        String[] realNames = players.stream()
                .map(p -> p.m_7755_().getString())
                .toArray(String[]::new);

        for (ServerPlayer player : players) {

            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new SimplePackets.PacketFakeJoin(name)
            );

            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new PacketWatcherTabOverlay(name, realNames)
            );
        }

        // Marked only after the packets are sent; the flag is saved, so the event never repeats in
        // this world.
        data.markFired();
        watch_jar.LOGGER.info("watch.jar: FakeJoin fired as '{}'", name);
    }



    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer joined)) return;
        ServerLevel overworld = joined.m_20194_().m_129783_();
        FakeJoinData data = FakeJoinData.get(overworld);
        if (!data.isFired()) return;
        // Passing null excludes no one from the rebuilt name list.
        broadcastTabUpdate(joined.m_20194_(), data.getWatcherName(), null);
    }

    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer left)) return;
        ServerLevel overworld = left.m_20194_().m_129783_();
        FakeJoinData data = FakeJoinData.get(overworld);
        if (!data.isFired()) return;
        broadcastTabUpdate(left.m_20194_(), data.getWatcherName(), left); // still listed while its logout is posted
    }

    /**
     * The gone player is filtered out of the names by reference, but the loop still sends the
     * packet to every listed player, including that one.
     */
    private static void broadcastTabUpdate(MinecraftServer server,
                                           String watcherName, ServerPlayer gone) {
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        String[] realNames = players.stream().filter(p -> p != gone)
                .map(p -> p.m_7755_().getString())
                .toArray(String[]::new);

        for (ServerPlayer p : players) {
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> p),
                    new PacketWatcherTabOverlay(watcherName, realNames)
            );
        }
    }
}
