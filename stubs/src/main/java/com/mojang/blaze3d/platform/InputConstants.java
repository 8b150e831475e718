// Stand-in for Mojang's InputConstants (names of keys and mouse buttons).
package com.mojang.blaze3d.platform;

public class InputConstants {
    /** A key or mouse button, e.g. "key.keyboard.tab", "key.mouse.right". */
    public record Key(String name) {
    }
}
