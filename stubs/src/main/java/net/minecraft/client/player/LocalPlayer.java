// Stand-in for Minecraft's LocalPlayer: the client's own copy of its player (same UUID, name and id as the
// server's; Minecraft.tick copies position, look, health and food over from the ServerPlayer).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import standin.Log;

public class LocalPlayer extends Player {
    public final Input input = new Input();
    private float seenHealth = -1;
    private int seenFood = -1;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0, profile);
    }

    /**
     * Stand-in for the server's updates: position and look each tick; health and food only when the server's
     * value changed (as the game sends them), so a client-only change stays until then.
     */
    public void syncFrom(ServerPlayer p) {
        m_7678_(p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_());
        if (p.m_21223_() != seenHealth) m_21153_(seenHealth = p.m_21223_());
        if (p.m_36324_().m_38702_() != seenFood) m_36324_().m_38705_(seenFood = p.m_36324_().m_38702_());
    }

    /** A chat or action-bar message shown by this client only. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Log.line("chat", (actionBar ? "action bar" : "chat") + " to " + m_7755_().getString() + " (client only): " + message.getString());
    }
}
