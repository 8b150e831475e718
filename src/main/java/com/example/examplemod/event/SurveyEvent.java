/*
 * Runs a randomly timed questionnaire on the client and cancels damage to the local player while
 * it is up and shortly after. A client tick handler counts ticks, rolls a chance at each interval
 * and calls tryOpenSurvey, which picks up to three unseen questions (or one recording question
 * when a listed process is running) and hands them to a SurveyScreen. Each answered question index
 * goes into seenIndices and is rewritten to survey_seen.txt under a watch_jar_data folder, so
 * questions never repeat. Damage is cancelled on the client through surveyActive and a countdown,
 * and on the server through ServerProtectionTicks, which the screen fills and the server tick
 * drains.
 */
package com.example.examplemod.event;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class SurveyEvent {

    public static final boolean TestMode = false;

    /**
     * Immutable text of one question and the labels of its two buttons; both labels may be equal,
     * as in the question whose answers are both YES.
     */
    public static class SurveyQuestion {
        public final String question;
        public final String yesLabel;
        public final String noLabel;

        public SurveyQuestion(String question, String yesLabel, String noLabel) {
            this.question = question;
            this.yesLabel = yesLabel;
            this.noLabel = noLabel;
        }
    }

    /**
     * Order matters: the last three entries are the special late questions located by the index
     * fields below, so new ordinary questions must be added before them.
     */
    private static final List<SurveyQuestion> ALL_QUESTIONS = new ArrayList<>();
    /**
     * These three indices are fixed once in the static block from the list size; with 44 entries
     * they are 41, 42 and 43.
     */
    private static int STOP_PLAYING_INDEX;
    private static int CHANGES_ANYTHING_INDEX;
    private static int LAST_QUESTION_INDEX;

    /* ================= RECORDING SOFTWARE ================= */

    private static final List<SurveyQuestion> RECORDING_QUESTIONS = new ArrayList<>();

    /**
     * Returns true only on an OS whose name contains "win" and only when a line of the tasklist
     * output contains one of the fragments below, compared in lower case; any exception while
     * starting or reading the process yields false.
     */
    private static boolean isRecordingSoftwareRunning() {
        String os = System.getProperty("os.name", "").toLowerCase();
        if (!os.contains("win")) return false;
        String[] recordingProcesses = {
            "obs64.exe",
            "obs32.exe",
            "obs.exe",
            "action.exe",
            "mirillis",
            "bandicam.exe",
            "fraps.exe",
            "xsplit.exe",
            "xsplitbroadcaster.exe",
            "streamlabs.exe",
            "dxtory.exe",
            "playstv.exe",
            "gecataapp.exe",
            "gecata.exe",
            "medal.exe",
            "outplayed.exe"
        };
        Process process = null;
        try {
            // CSV format without a header row gives one process per line, so a plain substring
            // match per line is enough.
            process = Runtime.getRuntime().exec("tasklist /fo csv /nh");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String lower = line.toLowerCase();
                    for (String proc : recordingProcesses) {
                        if (lower.contains(proc.toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Runs on every path, including the early return inside the loop, so the child process
            // is destroyed once a match is found or reading fails.
            if (process != null) process.destroy();
        }
        return false;
    }

    static {
        ALL_QUESTIONS.add(new SurveyQuestion("Does the dark bother you?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you sleep with something nearby for comfort?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you ever feel eyes on you when you're alone?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Did you hear that just now?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Have you been hearing your name?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Is there anyone who knows where you are?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you ever feel like something is standing just out of sight?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you trust your own memory?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Have you been sleeping well?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you ever feel like you're being tested?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Have you been making decisions you don't remember making?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you feel like yourself today?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you think it knows you're here?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Have you ever done something and not remembered why?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you ever reread something you wrote and not recognize it?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Have you ever walked into a room and forgotten why you came?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Have you ever said something you didn't mean to say out loud?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you ever feel like you're watching yourself from a distance?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Have you felt a chill without a reason for one?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you ever feel like someone is standing directly behind you?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Does your neck feel tense right now?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Has anything moved since you last looked?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Are all your doors closed right now?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you know what's directly behind your screen?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Have you looked away from the screen recently?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Would you like to meet me?", "YES", "YES"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you remember what you were doing before this?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Does anyone check on you regularly?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Would anyone notice if you stopped responding?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Is there someone you've been avoiding?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Have you been honest with the people close to you lately?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Are you comfortable where you're sitting?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Can you hear anything in the next room?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Is there a door you can't see from where you're sitting?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you know if your front door is locked?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Is anything making a sound right now that you hadn't noticed until now?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Is there someone who worries about you more than you know?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you ever feel more comfortable alone than with people?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you ever feel like you perform a version of yourself for others?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do the questions feel like they're getting closer to something?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Does it feel like it already knows which answers you'll pick?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you think answering these changes anything?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("Do you want to stop playing?", "YES", "NO"));
        ALL_QUESTIONS.add(new SurveyQuestion("If it already knows the answers, why is it still asking?", "...", "?"));

        // Computed after all adds so they always point at the final three entries; adding a
        // question after this block would shift nothing here and break the mapping.
        CHANGES_ANYTHING_INDEX = ALL_QUESTIONS.size() - 3;
        STOP_PLAYING_INDEX = ALL_QUESTIONS.size() - 2;
        LAST_QUESTION_INDEX = ALL_QUESTIONS.size() - 1;

        // Recording software questions
        RECORDING_QUESTIONS.add(new SurveyQuestion("Are you recording me?", "YES", "NO"));
        // These questions are never recorded as seen, so they can be asked again on any later
        // trigger while recording is detected.
        RECORDING_QUESTIONS.add(new SurveyQuestion("Did you think I wouldn't notice?", "...", "..."));
        RECORDING_QUESTIONS.add(new SurveyQuestion("Who are you showing this to?", "...?", "NOBODY"));
        RECORDING_QUESTIONS.add(new SurveyQuestion("Does your audience know what you're doing to me?", "YES", "NO"));
        RECORDING_QUESTIONS.add(new SurveyQuestion("I can see the recording software. Can you see me?", "What?", "NO"));
        RECORDING_QUESTIONS.add(new SurveyQuestion("How many people are going to see this?", "...", "..."));
    }

    /**
     * Indices into ALL_QUESTIONS already answered, shared by the selection logic and SurveyScreen;
     * lastSaveFile is the path they were loaded from and will be written back to.
     */
    private static final Set<Integer> seenIndices = new HashSet<>();
    private static Path lastSaveFile = null;

    /**
     * Picks a base folder from the object m_91092_ returns when m_91091_ is true, otherwise from
     * f_91069_, then appends watch_jar_data/survey_seen.txt; a failure to create the folder is
     * ignored and later reads or writes simply fail quietly.
     */
    private static Path getSaveFile() {
        Minecraft mc = Minecraft.m_91087_();
        Path dir;
        if (mc.m_91091_() && mc.m_91092_() != null) {
            dir = mc.m_91092_().m_129843_(LevelResource.f_78182_).resolve("watch_jar_data");
        } else {
            dir = mc.f_91069_.toPath().resolve("watch_jar_data");
        }
        try { Files.createDirectories(dir); } catch (IOException ignored) {}
        return dir.resolve("survey_seen.txt");
    }

    /**
     * Called every client tick, so it returns at once when the path is unchanged; only a new path
     * clears the set and reloads it.
     */
    private static void loadSeenForCurrentWorld() {
        Path file = getSaveFile();
        if (file.equals(lastSaveFile)) return;
        lastSaveFile = file;
        seenIndices.clear();
        // A missing file leaves the set empty, meaning every question counts as unseen.
        if (!Files.exists(file)) return;
        try (var reader = Files.newBufferedReader(file)) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines and lines that are not integers are skipped; a repeated number
                // collapses into one set entry.
                if (!line.isEmpty()) {
                    try {
                        seenIndices.add(Integer.parseInt(line));
                    } catch (NumberFormatException ignored) {}
                }
            }
        } catch (IOException ignored) {}
    }

    /**
     * Rewrites the whole file from the set, one index per line in HashSet order; does nothing
     * until loadSeenForCurrentWorld has set lastSaveFile.
     */
    private static void saveSeen() {
        if (lastSaveFile == null) return;
        try (var writer = Files.newBufferedWriter(lastSaveFile)) {
            for (int idx : seenIndices) {
                writer.write(idx + "\n");
            }
        } catch (IOException ignored) {}
    }

    /**
     * True when every index except the final question has been seen, including the two late
     * questions; this gates the final question.
     */
    private static boolean allNonLastSeen() {
        for (int i = 0; i < ALL_QUESTIONS.size(); i++) {
            if (i == LAST_QUESTION_INDEX) continue;
            if (!seenIndices.contains(i)) return false;
        }
        return true;
    }

    /**
     * Unseen ordinary indices only: the three special late indices are excluded so tryOpenSurvey
     * can place them itself.
     */
    private static List<Integer> getAvailableNormalIndices() {
        List<Integer> available = new ArrayList<>();
        for (int i = 0; i < ALL_QUESTIONS.size(); i++) {
            if (i == LAST_QUESTION_INDEX) continue;
            if (i == STOP_PLAYING_INDEX) continue;
            if (i == CHANGES_ANYTHING_INDEX) continue;
            if (seenIndices.contains(i)) continue;
            available.add(i);
        }
        return available;
    }

    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ServerSideHandler {
        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // Decrements once per server tick at END; entries set to 100 therefore expire after
            // 100 ticks and are removed when they reach zero.
            if (event.phase != TickEvent.Phase.END) return;
            ServerLevel overworld = event.getServer().m_129880_(ServerLevel.f_46428_);
            // If the overworld is missing nothing is decremented, so protection lasts until a tick
            // where it is present.
            if (overworld == null) return;
            var it = ServerProtectionTicks.entrySet().iterator();
            while (it.hasNext()) {
                var entry = it.next();
                int remaining = entry.getValue() - 1;
                if (remaining <= 0) {
                    it.remove();
                } else {
                    entry.setValue(remaining);
                }
            }
        }

        @SubscribeEvent
        public static void onLivingHurt(LivingHurtEvent event) {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            // Cancels all damage to a server player while their UUID is still counting down in the
            // shared map.
            if (ServerProtectionTicks.containsKey(player.m_20148_())) {
                event.setCanceled(true);
            }
        }
    }

    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientSideHandler {
        @SubscribeEvent
        public static void onLivingHurt(LivingHurtEvent event) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            if (!(event.getEntity() instanceof Player player)) return;
            // Only the player held in mc.f_91074_ is protected; other players and entities are
            // left alone.
            if (!player.m_20148_().equals(mc.f_91074_.m_20148_())) return;
            // Protection holds while the survey screen is current and for up to 100 client ticks
            // after m_7379_ sets the countdown.
            if (surveyActive || postSurveyProtectionTicks > 0) {
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;

            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null || mc.f_91074_ == null) return;

            // Keeps seenIndices matched to the current save path before any selection happens.
            loadSeenForCurrentWorld();

            // The countdown only runs while no SurveyScreen is shown, so it starts from the moment
            // the screen is replaced.
            if (!(mc.f_91080_ instanceof SurveyScreen)) {
                surveyActive = false;
                if (postSurveyProtectionTicks > 0) {
                    postSurveyProtectionTicks--;
                }
            } else {
                surveyActive = true;
            }

            if (mc.f_91080_ instanceof SurveyScreen) return;
            // Once triggered, no further ticks are counted or chances rolled until tryOpenSurvey
            // or m_7379_ clears the flag.
            if (Triggered) return;

            // Defaults used when m_91091_ is false, the overworld is null or the difficulty lookup
            // throws.
            int checkInterval = 18000;
            double spawnChance = 0.025;

            try {
                if (mc.m_91091_()) {
                    ServerLevel overworld = mc.m_91092_().m_129880_(ServerLevel.f_46428_);
                    if (overworld != null) {
                        EventDifficultyManager dm = EventDifficultyManager.get(overworld);
                        checkInterval = dm.getCheckInterval(EventDifficultyManager.EventType.SurveyEvent);
                        spawnChance = dm.getSpawnChance(EventDifficultyManager.EventType.SurveyEvent);
                    }
                }
            } catch (Exception ignored) {}

            TickCounter++;
            // With the default 18000 the roll happens once every 18000 ticks that pass these
            // checks; ticks spent on the survey screen or while triggered are not counted.
            if (TickCounter < checkInterval) return;

            TickCounter = 0;

            // Passes with probability spawnChance per roll; with 0.025 about one roll in forty
            // opens a survey.
            if (Math.random() > spawnChance) return;

            Triggered = true;

            tryOpenSurvey(mc);
        }
    }

    /**
     * TickCounter counts toward the next roll; Triggered blocks new rolls while a survey is
     * pending or open.
     */
    private static int TickCounter = 0;
    private static boolean Triggered = false;
    private static boolean surveyActive = false;
    /**
     * Client-side grace countdown in ticks, set to POST_SURVEY_PROTECTION_DURATION when the screen
     * closes.
     */
    private static int postSurveyProtectionTicks = 0;
    private static final int POST_SURVEY_PROTECTION_DURATION = 100;
    public static final Map<UUID, Integer> ServerProtectionTicks = new ConcurrentHashMap<>(); // the client's screen and the server thread share it
    private static final int SERVER_PROTECTION_DURATION = 100;

    /**
     * Either shows a screen or clears Triggered on every path, so the tick handler never stays
     * blocked without a survey.
     */
    private static void tryOpenSurvey(Minecraft mc) {
        boolean recording = isRecordingSoftwareRunning();
        // Checked before any completion logic, so while a listed process runs a recording question
        // is shown even after the final question was answered.
        if (recording && !RECORDING_QUESTIONS.isEmpty()) {
            List<SurveyQuestion> selected = new ArrayList<>();
            List<Integer> chosenIndices = new ArrayList<>();

            List<SurveyQuestion> pool = new ArrayList<>(RECORDING_QUESTIONS);
            Collections.shuffle(pool);
            selected.add(pool.get(0));
            // -1 marks a question that is not tracked as seen
            chosenIndices.add(-1);

            // Adds one random unseen ordinary question after the recording one when any remain;
            // otherwise the screen holds only the recording question.
            if (!allNonLastSeen()) {
                List<Integer> normalPool = getAvailableNormalIndices();
                if (!normalPool.isEmpty()) {
                    Collections.shuffle(normalPool);
                    selected.add(ALL_QUESTIONS.get(normalPool.get(0)));
                    chosenIndices.add(normalPool.get(0));
                }
            }

            mc.m_91152_(new SurveyScreen(selected, chosenIndices));
            return;
        }

        // The final question is shown alone, once, after everything else is answered.
        if (allNonLastSeen() && !seenIndices.contains(LAST_QUESTION_INDEX)) {
            List<Integer> chosenIndices = new ArrayList<>();
            chosenIndices.add(LAST_QUESTION_INDEX);
            List<SurveyQuestion> selected = new ArrayList<>();
            selected.add(ALL_QUESTIONS.get(LAST_QUESTION_INDEX));
            mc.m_91152_(new SurveyScreen(selected, chosenIndices));
            return;
        }

        // Everything answered: no screen is shown, but Triggered is cleared so later rolls reach
        // this branch again.
        if (allNonLastSeen()) {
            Triggered = false;
            return;
        }

        boolean stopPlayingAvailable = !seenIndices.contains(STOP_PLAYING_INDEX);
        boolean changesAnythingAvailable = !seenIndices.contains(CHANGES_ANYTHING_INDEX);

        List<Integer> normalPool = getAvailableNormalIndices();

        // Each late question still unseen takes one of the three slots; the rest go to ordinary
        // questions.
        int lateSlots = (stopPlayingAvailable ? 1 : 0) + (changesAnythingAvailable ? 1 : 0);
        int totalAvailable = normalPool.size() + lateSlots;

        // A survey needs at least two questions; with fewer left the trigger is dropped until more
        // rules apply.
        if (totalAvailable < 2) {
            Triggered = false;
            return;
        }

        Collections.shuffle(normalPool);

        // Example: both late questions unseen gives lateSlots 2, so one ordinary question is
        // taken; only the stop question left gives two; none left gives three, or fewer if the
        // pool is smaller.
        int normalSlots = Math.max(0, 3 - lateSlots);
        int normalCount = Math.min(normalSlots, normalPool.size());

        List<Integer> chosenIndices = new ArrayList<>(normalPool.subList(0, normalCount));

        // The size checks keep the list at three or fewer; the branches below reorder so late
        // questions always come last.
        if (changesAnythingAvailable && chosenIndices.size() < 3) {
            chosenIndices.add(CHANGES_ANYTHING_INDEX);
        }
        if (stopPlayingAvailable && chosenIndices.size() < 3) {
            chosenIndices.add(STOP_PLAYING_INDEX);
        }

        // Both late questions present: shuffled ordinary ones first, then the changes question,
        // then the stop question as the very last.
        if (changesAnythingAvailable && stopPlayingAvailable) {
            List<Integer> normal = new ArrayList<>();
            for (int idx : chosenIndices) {
                if (idx != CHANGES_ANYTHING_INDEX && idx != STOP_PLAYING_INDEX) {
                    normal.add(idx);
                }
            }
            Collections.shuffle(normal);
            chosenIndices.clear();
            chosenIndices.addAll(normal);
            chosenIndices.add(CHANGES_ANYTHING_INDEX);
            chosenIndices.add(STOP_PLAYING_INDEX);
        } else if (!changesAnythingAvailable && !stopPlayingAvailable) {
            Collections.shuffle(chosenIndices);
        } else {
            int lateIdx = changesAnythingAvailable ? CHANGES_ANYTHING_INDEX : STOP_PLAYING_INDEX;
            List<Integer> normal = new ArrayList<>();
            for (int idx : chosenIndices) {
                if (idx != lateIdx) normal.add(idx);
            }
            Collections.shuffle(normal);
            chosenIndices.clear();
            chosenIndices.addAll(normal);
            chosenIndices.add(lateIdx);
        }

        List<SurveyQuestion> selected = new ArrayList<>();
        for (int idx : chosenIndices) {
            selected.add(ALL_QUESTIONS.get(idx));
        }

        mc.m_91152_(new SurveyScreen(selected, chosenIndices));
    }

    /**
     * Shows one question at a time with two answer buttons; questionIndices runs parallel to
     * questions and uses -1 for entries that are not tracked.
     */
    public static class SurveyScreen extends Screen {

        private final List<SurveyQuestion> questions;
        private final List<Integer> questionIndices;
        private int currentIndex = 0;
        /**
         * When true the screen shows a text prompt and SEND button instead of the current
         * question, without advancing currentIndex.
         */
        private boolean showingWhyHaventYou = false;
        private EditBox textBox;

        public SurveyScreen(List<SurveyQuestion> questions, List<Integer> questionIndices) {
            super(Component.m_237113_(""));
            this.questions = questions;
            this.questionIndices = questionIndices;
        }

        @Override
        public boolean m_6913_() {
            return false;
        }

        @Override
        public void m_86600_() {
            if (textBox != null) textBox.m_94120_();
        }

        /**
         * Refreshes the server grace period each time this method runs, then builds the widgets
         * for the current state.
         */
        @Override
        protected void m_7856_() {
            UUID uuid = Minecraft.m_91087_().f_91074_ != null
                    ? Minecraft.m_91087_().f_91074_.m_20148_() : null;
            if (uuid != null) {
                ServerProtectionTicks.put(uuid, SERVER_PROTECTION_DURATION);
            }
            rebuildButtons();
        }

        /**
         * Clears the existing widgets and the text box reference first, so each call builds a
         * fresh set for either the prompt or the current question.
         */
        private void rebuildButtons() {
            this.m_169413_();
            textBox = null;

            int boxW = 280;
            // The box is taller in prompt mode to fit the text field; example: a width of 480
            // gives boxX 100, and a height of 240 gives boxY 65, so buttons sit at y 147.
            int boxH = showingWhyHaventYou ? 130 : 110;
            int boxX = (this.f_96543_ - boxW) / 2;
            int boxY = (this.f_96544_ - boxH) / 2;

            int btnW = 120;
            int btnH = 20;
            int btnY = boxY + boxH - 28;

            if (showingWhyHaventYou) {
                int fieldW = boxW - 40;
                int fieldX = boxX + 20;
                // The text field sits 22 pixels above the SEND row and spans the box minus 20
                // pixels each side, 240 wide.
                int fieldY = btnY - 22;
                textBox = new EditBox(
                        this.f_96547_, fieldX, fieldY, fieldW, 16, Component.m_237113_(""));
                textBox.m_94199_(120);
                textBox.m_94182_(true);
                textBox.m_94194_(true);
                textBox.m_94186_(true);
                this.m_142416_(textBox);

                int sendW = 60;
                this.m_142416_(new Button.Builder(
                        Component.m_237113_("SEND"),
                        btn -> finishWhyHaventYou()
                ).m_252987_(boxX + (boxW - sendW) / 2, btnY, sendW, btnH).m_253136_());
                return;
            }

            // Past the last question there is nothing to build; handleAnswer closes the screen in
            // that case.
            if (currentIndex >= questions.size()) return;

            SurveyQuestion q = questions.get(currentIndex);
            int idx = questionIndices.get(currentIndex);
            // Computed once per build and captured in both button lambdas, so the handler knows
            // whether this question can open the text prompt.
            boolean isStopPlaying = (idx == STOP_PLAYING_INDEX);

            this.m_142416_(new Button.Builder(
                    Component.m_237113_(q.yesLabel),
                    btn -> handleAnswer(true, isStopPlaying)
            ).m_252987_(boxX + 20, btnY, btnW, btnH).m_253136_());

            this.m_142416_(new Button.Builder(
                    Component.m_237113_(q.noLabel),
                    btn -> handleAnswer(false, isStopPlaying)
            ).m_252987_(boxX + boxW - btnW - 20, btnY, btnW, btnH).m_253136_());
        }

        /**
         * Marks the question seen and saves immediately, so an answer persists even if the session
         * ends before the survey finishes; -1 indices are skipped.
         */
        private void handleAnswer(boolean yes, boolean isStopPlaying) {
            int idx = questionIndices.get(currentIndex);
            if (idx >= 0) {
                seenIndices.add(idx);
                saveSeen();
            }

            // A YES on the stop question switches to the text prompt and leaves currentIndex
            // unchanged; finishWhyHaventYou advances later.
            if (isStopPlaying && yes) {
                showingWhyHaventYou = true;
                rebuildButtons();
                return;
            }

            currentIndex++;
            if (currentIndex >= questions.size()) {
                m_7379_();
                return;
            }
            rebuildButtons();
        }

        /**
         * Leaves prompt mode and moves on exactly as a normal answer would, closing after the last
         * question.
         */
        private void finishWhyHaventYou() {
            showingWhyHaventYou = false;
            currentIndex++;
            if (currentIndex >= questions.size()) {
                m_7379_();
                return;
            }
            rebuildButtons();
        }

        /**
         * Recomputes the same box geometry as rebuildButtons so the drawn frame lines up with the
         * buttons; the outer rectangle forms a 2-pixel border.
         */
        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int boxW = 280;
            int boxH = showingWhyHaventYou ? 130 : 110;
            int boxX = (this.f_96543_ - boxW) / 2;
            int boxY = (this.f_96544_ - boxH) / 2;

            graphics.m_280509_(boxX - 2, boxY - 2, boxX + boxW + 2, boxY + boxH + 2, 0xFF333333);
            graphics.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, 0xFF000000);

            if (showingWhyHaventYou) {
                String prompt = "Why haven't you?";
                // Text is wrapped to 250 pixels and each line is centred, starting 20 pixels below
                // the box top with font height plus 2 between lines.
                List<FormattedCharSequence> wrapped =
                        this.f_96547_.m_92923_(Component.m_237113_(prompt), boxW - 30);
                int lineH = f_96547_.f_92710_ + 2;
                int textStartY = boxY + 20;
                for (var line : wrapped) {
                    graphics.m_280649_(this.f_96547_, line, boxX + (boxW - this.f_96547_.m_92724_(line)) / 2,
                            textStartY, 0xFFFFFFFF, false);
                    textStartY += lineH;
                }
            } else if (currentIndex < questions.size()) {
                SurveyQuestion q = questions.get(currentIndex);
                List<FormattedCharSequence> wrapped =
                        this.f_96547_.m_92923_(Component.m_237113_(q.question), boxW - 30);
                int lineH = f_96547_.f_92710_ + 2;
                int textStartY = boxY + 20;
                for (var line : wrapped) {
                    graphics.m_280649_(this.f_96547_, line, boxX + (boxW - this.f_96547_.m_92724_(line)) / 2,
                            textStartY, 0xFFFFFFFF, false);
                    textStartY += lineH;
                }
            }

            // Called after the frame and text so the superclass drawing happens on top of them.
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            // Keys reach the text field only while m_93696_ is true for it; otherwise true is
            // returned without calling the superclass.
            if (textBox != null && textBox.m_93696_()) {
                return textBox.m_7933_(keyCode, scanCode, modifiers);
            }
            return true;
        }

        @Override
        public boolean m_5534_(char c, int modifiers) {
            if (textBox != null && textBox.m_93696_()) {
                return textBox.m_5534_(c, modifiers);
            }
            return true;
        }

        @Override
        public boolean m_7043_() {
            return false;
        }

        /**
         * Resets the client flags, starts the 100-tick client countdown and refreshes the server
         * countdown before passing null to m_91152_; clearing Triggered lets the tick handler roll
         * again.
         */
        @Override
        public void m_7379_() {
            surveyActive = false;
            postSurveyProtectionTicks = POST_SURVEY_PROTECTION_DURATION;
            UUID uuid = Minecraft.m_91087_().f_91074_ != null
                    ? Minecraft.m_91087_().f_91074_.m_20148_() : null;
            if (uuid != null) {
                ServerProtectionTicks.put(uuid, SERVER_PROTECTION_DURATION);
            }
            Triggered = false;
            this.f_96541_.m_91152_(null);
        }
    }
}
