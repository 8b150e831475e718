// Stand-in for Minecraft's ClientPacketListener: the client's end of its connection (the host sets it as the
// client's ServerPlayer connection's client); it applies vanilla packets to the client's copies.
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.server.ServerLifecycleHooks;
import standin.Log;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The tab-list entry of an online player, else null. */
    public PlayerInfo getPlayerInfo(UUID id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server != null && server.m_6846_().m_11259_(id) != null ? new PlayerInfo() : null;
    }

    @Override
    public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
        if (minecraft.f_91073_ != null) minecraft.f_91073_.m_7731_(packet.getPos(), packet.getBlockState(), 19);
    }

    /** Puts the item in the slot of the client's menu with that id (0: the inventory). */
    @Override
    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) return;
        Log.line("slot", "menu " + packet.getContainerId() + " slot " + packet.getSlot() + " = " + packet.getItem() + " for " + player.m_7755_().getString());
        AbstractContainerMenu menu = packet.getContainerId() == 0 ? player.f_36095_
                : packet.getContainerId() == player.f_36096_.f_38840_ ? player.f_36096_ : null;
        if (menu != null && packet.getSlot() >= 0 && packet.getSlot() < menu.slots.size()) menu.m_38853_(packet.getSlot()).set(packet.getItem());
    }

    @Override
    public void handleStopSoundEvent(ClientboundStopSoundPacket packet) {
        Log.line("sound", "stop " + (packet.getName() == null ? "all sounds" : packet.getName())
                + (packet.getSource() == null ? "" : " " + packet.getSource().m_12676_()) + " (client only)");
    }
}
