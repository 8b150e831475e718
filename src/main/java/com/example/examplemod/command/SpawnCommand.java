/*
 * Registers an operator-only /watchjar spawn <entity> command. It maps the lowercased word to one
 * of the mod's entity types and adds a new entity of that type near the command's player. The
 * start point is the player's position, then adjusted per type: cave hunters move to a spot from
 * CaveHunterEntity.findSpawnNear, and tall watchers are set on the surface in front of the player.
 * Familiars are tied to the player and a bed position, and understudies get the player's UUID as
 * owner. Failures go through sendFailure and return 0, success returns 1.
 */
package com.example.examplemod.command;

import com.example.examplemod.entity.CaveHunterEntity;
import com.example.examplemod.entity.FamiliarEntity;
import com.example.examplemod.entity.ModEntities;
import com.example.examplemod.entity.TallWatcherEntity;
import com.example.examplemod.entity.UnderstudyEntity;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.RegistryObject;

/** /watchjar spawn <entity> (operators): spawns one of the mod's entities at the player. */
public class SpawnCommand {

    /**
     * The TreeMap keeps names sorted, so the 'Known:' list in the failure message is alphabetical,
     * whereas Map.of alone gives no defined order.
     */
    private static final Map<String, RegistryObject<? extends EntityType<?>>> TYPES = new TreeMap<>(
            Map.<String, RegistryObject<? extends EntityType<?>>>of(
                    "cave_hunter", ModEntities.CAVE_HUNTER,
                    "tall_watcher", ModEntities.TALL_WATCHER,
                    "static_display", ModEntities.STATIC_DISPLAY,
                    "mimic_player", ModEntities.MIMIC_PLAYER,
                    "inventory_entity", ModEntities.INVENTORY_ENTITY,
                    "understudy", ModEntities.UNDERSTUDY,
                    "familiar", ModEntities.FAMILIAR,
                    "revenant", ModEntities.REVENANT));

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // hasPermission(2) hides the spawn branch from sources below permission level 2; word()
        // accepts a single unquoted token.
        event.getDispatcher().register(Commands.literal("watchjar")
                .then(Commands.literal("spawn").requires(src -> src.hasPermission(2))
                        .then(Commands.argument("entity", StringArgumentType.word())
                                .executes(ctx -> spawn(ctx.getSource(), StringArgumentType.getString(ctx, "entity"))))));
    }

    private static int spawn(CommandSourceStack src, String name) throws CommandSyntaxException {
        // Locale.ROOT makes the lowercasing independent of the system locale, so 'Cave_Hunter'
        // always becomes 'cave_hunter'.
        name = name.toLowerCase(Locale.ROOT);
        RegistryObject<? extends EntityType<?>> type = TYPES.get(name);
        if (type == null) {
            src.sendFailure(Component.m_237113_("Unknown watch_jar entity '" + name + "'. Known: " + String.join(", ", TYPES.keySet())));
            return 0;
        }
        // A source that is not a player, such as the server console, gets a CommandSyntaxException
        // here, which Brigadier reports as the command's error.
        ServerPlayer player = src.getPlayerOrException();
        ServerLevel level = (ServerLevel) player.m_9236_();
        Entity e = type.get().m_20615_(level);
        // A null from m_20615_ is reported and nothing is spawned.
        if (e == null) {
            src.sendFailure(Component.m_237113_("Could not create " + name));
            return 0;
        }
        double x = player.m_20185_(), y = player.m_20186_(), z = player.m_20189_();
        // findSpawnNear may return null, in which case the cave hunter stays at the player's
        // position.
        BlockPos near = e instanceof CaveHunterEntity ? CaveHunterEntity.findSpawnNear(player, level, new Random()) : null;
        if (near != null) {
            x = near.m_123341_() + 0.5;
            y = near.m_123342_();
            z = near.m_123343_() + 0.5;
        }
        if (e instanceof TallWatcherEntity) {
            // It leaves when nearer than LEAVE_DISTANCE: stand it on the ground in front of the player, within its watch range
            double yaw = Math.toRadians(player.m_146908_()), d = TallWatcherEntity.LEAVE_DISTANCE * 2;
            x -= Math.sin(yaw) * d;
            z += Math.cos(yaw) * d;
            // The height comes from the WORLD_SURFACE heightmap at the floored column, so the
            // watcher stands on top even when the player is underground.
            y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, (int) Math.floor(x), (int) Math.floor(z));
        }
        // Position and rotation are set before m_7967_ adds the entity; yaw copies the player's
        // and pitch is 0.
        e.m_7678_(x, y, z, player.m_146908_(), 0.0F);
        // Set before the entity is added, so its first tick in the level already has a target
        // player and a bed position.
        if (e instanceof FamiliarEntity f) {
            f.setTargetPlayer(player);
            f.setBedPos(player.m_20183_());
        }
        if (e instanceof UnderstudyEntity u) u.setOwner(player.m_20148_());
        level.m_7967_(e);
        // Locale.ROOT keeps '.' as the decimal mark, as in 'Spawned revenant at 10.5 64.0 -3.5'.
        String msg = String.format(Locale.ROOT, "Spawned %s at %.1f %.1f %.1f", name, x, y, z);
        // The text is formatted into msg first because x, y and z are reassigned above, and so the
        // supplier lambda cannot capture them.
        src.sendSuccess(() -> Component.m_237113_(msg), true);
        return 1;
    }
}
