// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode (a player breaking blocks; the stand-in has no drops, experience or tool wear)
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** The player breaks the block: Forge's BreakEvent, then, unless cancelled, the block goes. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player))) return false;
        return level.m_46953_(pos, false, player);
    }
}
