// Stand-in helper (not a game class): prints one line for each thing a player would see or hear, and keeps it for tests.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Log {
    public static final List<String> LINES = new ArrayList<>();
    public static boolean quiet = false;

    private Log() {
    }

    /** Prints "[kind] text" and records it. */
    public static void line(String kind, String text) {
        String line = "[" + kind + "] " + text;
        synchronized (LINES) {
            if (LINES.size() > 200_000) LINES.clear();
            LINES.add(line);
        }
        if (!quiet) System.out.println(line);
    }

    /** True when some recorded line contains the text. */
    public static boolean saw(String text) {
        synchronized (LINES) {
            return LINES.stream().anyMatch(l -> l.contains(text));
        }
    }

    public static void clear() {
        synchronized (LINES) {
            LINES.clear();
        }
    }
}
