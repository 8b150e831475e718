// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (a logged-in player on the server, with its connection)
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** The connection (SRG and official field names: the same object). */
    public final ServerGamePacketListenerImpl f_8906_;
    public final ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
        this.connection = f_8906_;
        sync(f_36095_);
    }

    /** Slot changes of the menu go to the client as slot packets (only when this player has a client). */
    private void sync(AbstractContainerMenu menu) {
        menu.setSynchronizer((m, slot, stack) -> {
            if (f_8906_.client != null) f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(m.f_38840_, m.m_182424_(), slot, stack));
        });
    }

    @Override public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
    }

    @Override protected void initMenu(AbstractContainerMenu menu) {
        sync(menu);
    }

    /** Sleeping in a bed also makes it the respawn point. */
    @Override public boolean startSleepInBed(BlockPos bed) {
        setRespawnPosition(m_9236_().m_46472_(), bed, 0.0F, false, true);
        return super.startSleepInBed(bed);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public ServerLevel serverLevel() { return m_284548_(); }
    @Override public MinecraftServer m_20194_() { return server; }

    /** The bed (or anchor) the player respawns at; null for world spawn. */
    public BlockPos m_8961_() { return respawnPosition; }
    public ResourceKey<Level> m_8963_() { return respawnDimension; }

    /**
     * angle, forced and sendMessage are ignored; Minecraft keeps the angle and forced flag and,
     * with sendMessage, tells the player the spawn was set.
     */
    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        this.respawnDimension = pos == null ? Level.f_46428_ : dimension;
        this.respawnPosition = pos;
    }
}
