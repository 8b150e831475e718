package com.example.examplemod.event;

import com.example.examplemod.TestGame;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Host;

class T8Scratch {
    @Test
    void scratch() throws Exception {
        for (int n : new int[] {1, 6, 1, 6}) {
            String[] names = new String[n];
            for (int i = 0; i < n; i++) names[i] = "P" + i + "@" + (i * 40) + ",64,0";
            TestGame.start(names);
            for (ServerPlayer p : Host.server.m_6846_().m_11314_()) TestGame.maxDifficulty(p);
            long t = System.nanoTime();
            Host.tick(3000);
            System.out.println("TIME n=" + n + " " + (System.nanoTime() - t) / 1000000);
        }
    }
}
