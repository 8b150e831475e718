// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector (runs goals by priority, one goal per flag)
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locks = new EnumMap<>(Goal.Flag.class);

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    public void m_25352_(int priority, Goal goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) i++;
        goals.add(i, new Entry(priority, goal));
    }

    public void m_262460_(Predicate<Goal> filter) {
        for (Entry e : new ArrayList<>(goals)) {
            if (!filter.test(e.goal)) continue;
            if (e.running) stop(e);
            goals.remove(e);
        }
    }

    private void stop(Entry e) {
        e.running = false;
        e.goal.stop();
        locks.values().removeIf(x -> x == e);
    }

    /**
     * Minecraft's selector also lets flags be disabled, which keeps goals using them from
     * starting; there is no such switch here.
     */
    public void tick() {
        for (Entry e : goals) {
            if (e.running && !e.goal.canContinueToUse()) stop(e);
        }
        for (Entry e : goals) {
            if (e.running || !canReplaceAll(e) || !e.goal.canUse()) continue;
            for (Goal.Flag f : e.goal.getFlags()) {
                Entry old = locks.get(f);
                if (old != null && old.running) stop(old);
                locks.put(f, e);
            }
            e.running = true;
            e.goal.start();
        }
        for (Entry e : goals) if (e.running) e.goal.tick();
    }

    /** A goal may start if, for each of its flags, no running goal holds it or the holder is lower priority and interruptable. */
    private boolean canReplaceAll(Entry e) {
        for (Goal.Flag f : e.goal.getFlags()) {
            Entry holder = locks.get(f);
            if (holder != null && holder.running && (holder.priority <= e.priority || !holder.goal.isInterruptable())) return false;
        }
        return true;
    }
}
