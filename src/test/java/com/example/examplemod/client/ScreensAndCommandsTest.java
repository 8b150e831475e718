/*
 * Drives the client screens and the watchjar commands through Host. It covers the disclaimer that
 * replaces the first title screen, the pause menu and LAN screen buttons that stay inactive unless
 * ClientConfig allows them, and the configuration screen whose buttons cycle values that are
 * written to the JSON file and read back by ClientConfig.load. It also covers the spawn command
 * with its unknown-name and permission checks. Because the tests change this one config file, each
 * saves its text first and restores and reloads it afterwards.
 */
package com.example.examplemod.client;

import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.ClientConfig;
import com.example.examplemod.ModNetwork;
import com.example.examplemod.TestGame;
import com.example.examplemod.entity.TallWatcherEntity;
import com.example.examplemod.network.PacketPlaySound;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.ShareToLanScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Log;

/** The disclaimer, the quit / LAN guards, the configuration and spawn commands. */
class ScreensAndCommandsTest {
    /**
     * The JSON file the configuration screen writes and ClientConfig.load reads, in the client's
     * game directory.
     */
    private static final File CONFIG = new File(Minecraft.m_91087_().f_91069_, "watch_jar_config.json");
    private String savedConfig;

    @BeforeEach
    void keepConfig() throws Exception {
        // Loading the mod before reading means a first run still has a file whose text can be
        // kept.
        Host.loadMod(); // its client setup loads (and first writes) the file
        savedConfig = Files.readString(CONFIG.toPath());
    }

    @AfterEach
    void restoreConfig() throws Exception {
        // Writing the kept text back and reloading stops one test's config changes from reaching
        // the next test.
        Files.writeString(CONFIG.toPath(), savedConfig);
        ClientConfig.load();
    }

    private static Minecraft mc() {
        return Minecraft.m_91087_();
    }

    /**
     * The drawn strings of one frame; shows matches any of them by substring, so a disabled button
     * is found by its "(inactive) " prefix.
     */
    private static List<String> frame() {
        return mc().renderFrame(1.0F).drawn;
    }

    private static boolean shows(String text) {
        return frame().stream().anyMatch(d -> d.contains(text));
    }

    @Test
    void disclaimerReplacesTheTitleScreenOnceAndNotAfterDontShowAgain() throws Exception {
        TestGame.start("Steve");
        // The private static shown flag is set by reflection so each step can act as a fresh
        // launch, where the disclaimer is shown at most once.
        var shown = DisclaimerHandler.class.getDeclaredField("shown");
        shown.setAccessible(true);
        shown.set(null, false); // as at a fresh launch
        ClientConfig.setShowDisclaimer(true);
        mc().m_91152_(new TitleScreen());
        assertInstanceOf(DisclaimerHandler.DisclaimerScreen.class, mc().f_91080_);
        assertTrue(shows("horror mod"));
        // The disclaimer's Configuration... button leads straight to the configuration screen.
        assertTrue(mc().f_91080_.click("Configuration..."));
        assertInstanceOf(ConfigurationScreen.class, mc().f_91080_);
        // shown is now set, so a later title screen is left as it is.
        mc().m_91152_(new TitleScreen());
        assertInstanceOf(TitleScreen.class, mc().f_91080_, "only the first title screen");
        shown.set(null, false);
        mc().m_91152_(new TitleScreen());
        // Don't show again both returns to the title screen and clears the config flag, so even
        // with shown reset at the next launch the disclaimer stays away.
        assertTrue(mc().f_91080_.click("Don't show again"));
        assertInstanceOf(TitleScreen.class, mc().f_91080_);
        assertFalse(ClientConfig.isShowDisclaimer());
        shown.set(null, false); // the next launch
        mc().m_91152_(new TitleScreen());
        assertInstanceOf(TitleScreen.class, mc().f_91080_);
    }

    @Test
    void quitButtonAndLanCheatsAreDisabledUnlessAllowed() {
        TestGame.start("Steve");
        // Runs once disallowed and once allowed; !allowed is the expected inactive state of each
        // guarded button, while Back to Game and Cancel stay active in both rounds.
        for (boolean allowed : new boolean[] {false, true}) {
            ClientConfig.setAllowQuit(allowed);
            ClientConfig.setAllowLanCheats(allowed);
            // Closing whatever is open first lets ESCAPE open a new pause menu in the second
            // round.
            Host.act("close");
            Host.act("key ESCAPE"); // the pause menu, then its Open to LAN button
            assertInstanceOf(PauseScreen.class, mc().f_91080_);
            assertEquals(!allowed, shows("(inactive) Save and Quit to Title"));
            assertFalse(shows("(inactive) Back to Game"));
            Host.act("click Open to LAN");
            assertInstanceOf(ShareToLanScreen.class, mc().f_91080_);
            assertEquals(!allowed, shows("(inactive) Allow Cheats"));
            assertFalse(shows("(inactive) Cancel"));
        }
    }

    @Test
    void configCommandOpensTheScreenWhoseButtonsChangeSaveAndTakeEffect() throws Exception {
        TestGame.start("Steve");
        // A known start, so one click on each of the four buttons gives Loud, On, On and On.
        ClientConfig.setVolume(ClientConfig.VolumeLevel.DEFAULT);
        ClientConfig.setSafeMode(false);
        ClientConfig.setAllowLanCheats(false);
        ClientConfig.setAllowQuit(false);
        Host.act("cmd /watchjar config");
        Host.tick();
        Screen s = mc().f_91080_;
        assertInstanceOf(ConfigurationScreen.class, s);
        for (String b : List.of("Jumpscare Volume", "Epilepsy Safe Mode", "Allow LAN Cheats", "Allow Quit Button")) assertTrue(s.click(b));
        assertTrue(shows("Jumpscare Volume: §fLoud") && shows("Epilepsy Safe Mode: §fOn") && shows("Allow LAN Cheats: §fOn") && shows("Allow Quit Button: §fOn"));
        // The file already holds the clicked values, so each click saves at once.
        JsonObject o = JsonParser.parseString(Files.readString(CONFIG.toPath())).getAsJsonObject();
        assertEquals("LOUD", o.get("volume").getAsString());
        assertTrue(o.get("safeMode").getAsBoolean() && o.get("allowLanCheats").getAsBoolean() && o.get("allowQuit").getAsBoolean());
        // Cycled on to Quiet: the mod's client sounds play at 0.15 of their volume
        s.click("Jumpscare Volume");
        ServerPlayer p = TestGame.player();
        // The sound asks for volume 2.0; at Quiet's 0.15 it plays at 0.3, and block position
        // 0,64,0 is reported at its centre 0.5,64.5,0.5.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                new PacketPlaySound(new ResourceLocation("watch_jar", "chase"), SoundSource.HOSTILE, 0, 64, 0, 2.0F, 1.0F, true));
        assertTrue(Log.saw("watch_jar:chase at 0.5,64.5,0.5 vol 0.3"), "scaled volume");
        // ClientConfig.load reads the file back
        o.addProperty("volume", "MEDIUM");
        o.addProperty("allowQuit", false);
        // Editing the file by hand shows load takes its values from disk: the two changed keys
        // change, while safeMode and allowLanCheats stay true as the file still says.
        Files.writeString(CONFIG.toPath(), o.toString());
        ClientConfig.load();
        assertEquals(ClientConfig.VolumeLevel.MEDIUM, ClientConfig.getVolume());
        assertFalse(ClientConfig.isAllowQuit());
        assertTrue(ClientConfig.isSafeMode() && ClientConfig.isAllowLanCheats());
        // Done closes the screen and leaves none open.
        s.click("Done");
        assertNull(mc().f_91080_);
    }

    @Test
    void spawnCommandSpawnsEachEntityForOperatorsAndRefusesUnknownNames() {
        TestGame.start("Steve");
        // Every name must log both the entity being added and the command's Spawned reply.
        for (String name : List.of("cave_hunter", "tall_watcher", "static_display", "mimic_player", "inventory_entity", "understudy", "familiar", "revenant")) {
            Host.act("cmd /watchjar spawn " + name);
            assertTrue(Log.saw("[entity+] watch_jar:" + name), name);
            assertTrue(Log.saw("Spawned " + name + " at"));
        }
        Host.tick();
        // One tick after the spawns, the tall watcher must be alive and at least LEAVE_DISTANCE
        // from the player, so it was placed where it does not leave at once.
        TallWatcherEntity watcher = Host.server.m_129783_().m_45976_(TallWatcherEntity.class, TestGame.player().m_20191_().m_82400_(64)).get(0);
        assertTrue(watcher.m_6084_() && watcher.m_20270_(TestGame.player()) >= TallWatcherEntity.LEAVE_DISTANCE, "the tall watcher stands beyond its leave distance");
        // Clearing the log leaves only what the refused commands print for the checks below.
        Log.clear();
        Host.act("cmd /watchjar spawn creeper");
        assertTrue(Log.saw("error: Unknown watch_jar entity 'creeper'"));
        ServerPlayer p = TestGame.player();
        // Run at permission level 0, which the assertion message treats as a non-operator; the
        // single empty [entity+] check covers both this and the unknown name.
        Host.server.getCommands().performPrefixedCommand(new CommandSourceStack(Host.server, p.m_284548_(), p, 0), "watchjar spawn revenant");
        assertFalse(Log.saw("[entity+]"), "nothing spawns, nor for a non-operator");
    }
}
