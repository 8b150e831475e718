package com.example.examplemod.command;

import com.example.examplemod.client.ConfigurationScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Client command /watchjar config: opens the configuration screen. */
public class ConfigurationCommand {

    // Opened on the next client tick: closing the chat would otherwise replace the screen.
    private static boolean openPending = false;

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("watchjar")
                .then(Commands.literal("config").executes(ctx -> {
                    openPending = true;
                    return 1;
                })));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !openPending) return;
        openPending = false;
        Minecraft.m_91087_().m_91152_(new ConfigurationScreen());
    }
}
