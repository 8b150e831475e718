// Stand-in for Mojang's Window (the game window: its title and GUI-scaled size).
package com.mojang.blaze3d.platform;

import standin.Log;

public class Window {
    private String title = "Minecraft* 1.20.1";

    public int m_85445_() {
        return 427;
    }

    public int m_85446_() {
        return 240;
    }

    public void m_85422_(String title) {
        if (!title.equals(this.title)) Log.line("title", title);
        this.title = title;
    }
}
