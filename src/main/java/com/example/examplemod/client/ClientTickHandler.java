/*
 * Runs once per client tick to advance the timed client effects held in the static state classes.
 * After the phase and null guards, it calls the backwards-movement tick and then checks each
 * counter in turn. Each counter is lowered only while it is positive, so it stops at zero. Some
 * counters also act on the tick: they force player fields, call m_6858_(false), or open a book or
 * chest screen. A counter set to N therefore lasts N handled ticks.
 */
package com.example.examplemod.client;

import com.example.examplemod.network.ClientEffectDispatcher;
import com.example.examplemod.network.PacketBackwardsMovement;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClientTickHandler {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client tick events fire in both START and END phases. Handling only END lowers each
        // counter by one per game tick, not two.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Without a player or level nothing advances, so all timers pause until both exist again.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // backwards movement
        PacketBackwardsMovement.ClientBackwardsState.tick(mc);

        // ghost damage flash
        if (ClientGhostDamageState.flashTicks > 0) {
            // Both fields are set to 10 again on every tick of the flash, so they stay there until
            // flashTicks reaches zero.
            mc.f_91074_.f_20916_ = 10;
            mc.f_91074_.f_20917_ = 10;
            ClientGhostDamageState.flashTicks--;
        }

        // ghost book — opens book GUI
        if (ClientGhostBookState.pendingText != null) {
            // The text becomes a one-page written book with a blank title and author, and its page
            // is stored as a serialized component string.
            ItemStack book = new ItemStack(Items.f_42615_);
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("title", "");
            tag.m_128359_("author", "");
            ListTag pages = new ListTag();
            pages.add(StringTag.m_129297_(
                    Component.Serializer.m_130703_(
                            Component.m_237113_(ClientGhostBookState.pendingText))));
            tag.m_128365_("pages", pages);
            book.m_41751_(tag);
            mc.m_91152_(new BookViewScreen(new BookViewScreen.WrittenBookAccess(book)));
            // Clearing the text after opening shows the book once per pending text.
            ClientGhostBookState.pendingText = null;
        }

        // delayed clicks
        if (ClientDelayedClickState.delayTicks > 0) {
            // For plain countdowns like this one, the handler only lowers the value and does
            // nothing else.
            ClientDelayedClickState.delayTicks--;
        }

        // footstep silence
        if (ClientFootstepSilenceState.silenceTicks > 0) {
            ClientFootstepSilenceState.silenceTicks--;
        }

        // torch light delay
        if (ClientTorchLightDelayState.delayTicks > 0) {
            ClientTorchLightDelayState.delayTicks--;
        }

        // bedrock flash
        if (ClientBedrockFlashState.remainingTicks > 0) {
            ClientBedrockFlashState.remainingTicks--;
        }

        // crosshair vanish
        if (ClientEffectDispatcher.crosshairVanishTicks > 0) {
            ClientEffectDispatcher.crosshairVanishTicks--;
        }

        // sprint stop
        if (ClientEffectDispatcher.sprintStopTicks > 0) {
            // The call is repeated on every tick of the count, so the effect holds for the whole
            // count.
            mc.f_91074_.m_6858_(false);
            ClientEffectDispatcher.sprintStopTicks--;
        }

        // crafting flash
        if (ClientEffectDispatcher.craftingFlashTicks > 0) {
            ClientEffectDispatcher.craftingFlashTicks--;
        }

        // ghost chest open
        if (ClientGhostChestState.ticksRemaining > 0) {
            ClientGhostChestState.ticksRemaining--;
            // Decrementing before the check opens the screen exactly once. schedule sets 40, so
            // the screen opens on the 40th handled tick.
            if (ClientGhostChestState.ticksRemaining == 0) {
                // open a fake inventory screen over an empty chest menu
                mc.m_91152_(new ContainerScreen(
                        ChestMenu.threeRows(0, mc.f_91074_.m_150109_()),
                        mc.f_91074_.m_150109_(),
                        Component.m_237119_()));
            }
        }

        // zombie name flash
        if (ClientZombieNameFlashState.ticksRemaining > 0) {
            ClientZombieNameFlashState.ticksRemaining--;
        }

        // animal stare
        if (ClientAnimalStareState.ticksRemaining > 0) {
            ClientAnimalStareState.ticksRemaining--;
        }

        // shadow mimic
        if (ClientShadowMimicState.ticksRemaining > 0) {
            ClientShadowMimicState.ticksRemaining--;
        }

        // ocean warning
        if (ClientOceanWarningState.displayTicks > 0) {
            // Like the other plain countdowns, this one only lowers displayTicks and draws nothing
            // itself.
            ClientOceanWarningState.displayTicks--;
        }
    }
}
