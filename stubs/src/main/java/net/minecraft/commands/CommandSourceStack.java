// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (who runs a command: entity, level, permission)
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import standin.Log;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final int permissionLevel;

    /** Stand-in constructor: the entity (may be null: the console) in the level, with an op permission level 0..4. */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, int permissionLevel) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Entity getEntity() { return entity; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * broadcastToAdmins is ignored; Minecraft also echoes the message to other operators and the
     * server log.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { tell(message.get(), ""); }

    /**
     * Marked with an "error: " prefix, where Minecraft colors the failure red.
     */
    public void sendFailure(Component message) { tell(message, "error: "); }

    private void tell(Component message, String prefix) {
        if (entity != null) entity.m_213846_(Component.literal(prefix + message.getString()));
        else Log.line("chat", "to console: " + prefix + message.getString());
    }
}
