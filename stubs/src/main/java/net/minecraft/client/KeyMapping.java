// Stand-in for Minecraft's KeyMapping (a control bound to a key: held down, and clicks waiting to be handled).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Key key) {
        this.name = name;
        this.key = key;
        ALL.add(this);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** A press of the key: each mapping bound to it gets one click to handle. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping m : ALL) if (m.key.equals(key)) m.clickCount++;
    }

    /** A key going down or up: each mapping bound to it is held down or let go. */
    public static void set(InputConstants.Key key, boolean held) {
        for (KeyMapping m : ALL) if (m.key.equals(key)) m.isDown = held;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return isDown;
    }
}
