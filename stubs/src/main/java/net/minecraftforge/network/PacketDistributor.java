// Stand-in for Forge's PacketDistributor: picks who a channel message goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    /**
     * Only PLAYER, ALL and SERVER exist here; Forge also offers targets such as DIMENSION, NEAR
     * and TRACKING_ENTITY.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input);
    }

    public PacketTarget noArg() {
        return new PacketTarget(this, () -> null);
    }

    public static class PacketTarget {
        private final PacketDistributor<?> kind;
        private final Supplier<?> input;

        PacketTarget(PacketDistributor<?> kind, Supplier<?> input) {
            this.kind = kind;
            this.input = input;
        }

        public boolean toServer() {
            return kind == SERVER;
        }

        /** The server players this target names. */
        public List<ServerPlayer> players() {
            if (kind == PLAYER) return List.of((ServerPlayer) input.get());
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            return server == null ? List.of() : List.copyOf(server.m_6846_().m_11314_());
        }
    }
}
