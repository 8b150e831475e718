/*
 * Holds one client-side tick counter for the wrong-seed effect.
 */
package com.example.examplemod.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Client-side wrong-seed state. */
@OnlyIn(Dist.CLIENT)
public class ClientWrongSeedState {
    public static int pendingRetractTick = 0;
}
