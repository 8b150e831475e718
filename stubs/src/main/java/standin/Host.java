// Stand-in for the game's launcher (Forge's mod loading plus the integrated server and the client): loads the mod, lays a flat world, logs players in and runs ticks.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.lwjgl.glfw.GLFW;

/**
 * Usage: Host [--ticks N] [--scenario FILE] [--at TICK "ACTION ARGS"]... [PLAYER[@x,y,z]]...
 * The first player is the client's; with none named, nobody logs in and the client stays at its title screen until a
 * {@code login} action. Actions (run as the first player): see {@link #act(String)}.
 */
public final class Host {
    public static String modId;
    public static Object mod;
    public static MinecraftServer server;
    public static EntityRenderersEvent.RegisterLayerDefinitions layers;
    public static EntityRenderersEvent.RegisterRenderers renderers;
    public static final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private static final IEventBus BUS = MinecraftForge.EVENT_BUS;
    private static final Set<String> NEEDS_PLAYER = Set.of("move", "look", "sleep", "wake", "chest", "craft", "inventory", "close",
            "attack", "kill", "break", "place", "use", "useitem", "cmd", "give", "sprint");
    private static boolean printFrame;

    private Host() {
    }

    public static void main(String[] args) throws IOException {
        long ticks = 1200;
        Map<Long, List<String>> actions = new TreeMap<>();
        List<String> players = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--ticks" -> ticks = Long.parseLong(args[++i]);
                case "--at" -> actions.computeIfAbsent(Long.parseLong(args[++i]), k -> new ArrayList<>()).add(args[++i]);
                case "--scenario" -> {
                    for (String line : Files.readAllLines(Path.of(args[++i]))) {
                        String[] parts = line.trim().split("\\s+", 2);
                        if (parts.length == 2 && !parts[0].startsWith("#"))
                            actions.computeIfAbsent(Long.parseLong(parts[0]), k -> new ArrayList<>()).add(parts[1]);
                    }
                }
                default -> players.add(args[i]);
            }
        }
        start(players.toArray(new String[0]));
        for (long t = 1; t <= ticks; t++) {
            for (String action : actions.getOrDefault(t, List.of())) {
                Log.line("host", "tick " + t + ": " + action);
                act(action);
            }
            tick();
        }
        Log.line("host", "stopped after " + ticks + " ticks");
    }

    /** Loads the mod once, as Forge does: reads mods.toml, builds the @Mod class, registers its subscribers, posts the mod-bus events. */
    public static synchronized void loadMod() {
        if (mod != null) return;
        Items.AIR.getClass(); // vanilla registries fill themselves when first touched
        Blocks.f_50016_.getClass();
        EntityType.f_20465_.getClass();
        try {
            URL toml = Host.class.getClassLoader().getResource("META-INF/mods.toml");
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
            modId = m.group(1);
            Path root = Path.of(toml.toURI()).getParent().getParent();
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            Class<?> modClass = null;
            List<Class<?>> subscribers = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                // Every class under the mod root is loaded (not initialised) to read its
                // annotations; Forge reads annotation data from the class files without loading
                // them.
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                    Class<?> c = Class.forName(name, false, Host.class.getClassLoader());
                    Mod modAnnotation = c.getAnnotation(Mod.class);
                    if (modAnnotation != null && modAnnotation.value().equals(modId)) modClass = c;
                    Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                    // The Dist list in value() is never checked, so every matching subscriber is
                    // registered; Forge registers only those whose list holds the running side.
                    if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId))) subscribers.add(c);
                }
            }
            if (modClass == null) throw new IllegalStateException("no @Mod(\"" + modId + "\") class under " + root);
            mod = modClass.getConstructor().newInstance();
            for (Class<?> c : subscribers) c.getAnnotation(Mod.EventBusSubscriber.class).bus().bus().get().register(c);
            modBus.post(new RegisterEvent());
            modBus.post(new EntityAttributeCreationEvent());
            for (ModConfig config : ModLoadingContext.get().configs) modBus.post(new ModConfigEvent.Loading(config));
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new FMLClientSetupEvent());
            modBus.post(layers = new EntityRenderersEvent.RegisterLayerDefinitions());
            modBus.post(renderers = new EntityRenderersEvent.RegisterRenderers());
            BUS.post(new RegisterClientCommandsEvent(clientCommands));
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("could not load the mod", e);
        }
    }

    /** Loads the mod, starts a server on a flat world, opens the title screen and logs the players in ("Name" or "Name@x,y,z"). */
    public static MinecraftServer start(String... players) {
        loadMod();
        if (Minecraft.m_91087_().f_91074_ != null) Minecraft.m_91087_().leave();
        server = new MinecraftServer("world", 12345L, Path.of(System.getProperty("standin.gameDir", "run"), "world"));
        ServerLifecycleHooks.setCurrentServer(server);
        BlockState bedrock = Blocks.f_50752_.m_49966_(), stone = Blocks.f_50069_.m_49966_(), dirt = Blocks.f_50493_.m_49966_();
        BlockState[] overworld = new BlockState[128];
        for (int i = 0; i < overworld.length; i++) overworld[i] = i == 0 ? bedrock : i < 124 ? stone : i < 127 ? dirt : Blocks.f_50440_.m_49966_();
        server.m_129783_().setFlatLayers(-64, overworld); // grass at y = 63
        server.m_129880_(Level.f_46429_).setFlatLayers(0, bedrock, stone, stone, stone);
        server.m_129880_(Level.f_46430_).setFlatLayers(0, stone, stone, stone);
        BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        BUS.post(new ServerStartingEvent(server));
        Minecraft.m_91087_().m_91152_(new TitleScreen());
        for (String p : players) login(p);
        return server;
    }

    /** Logs a player in ("Name" or "Name@x,y,z"); the first one online becomes the client's player. */
    public static ServerPlayer login(String spec) {
        String[] parts = spec.split("@");
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + parts[0]).getBytes(StandardCharsets.UTF_8)), parts[0]));
        if (parts.length > 1) {
            String[] xyz = parts[1].split(",");
            player.m_6034_(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
        } else player.m_6034_(0.5, 64, 0.5);
        server.m_6846_().placeNewPlayer(player);
        if (Minecraft.m_91087_().f_91074_ == null) {
            Minecraft.m_91087_().join(player);
            Minecraft.m_91087_().m_91152_(null);
        }
        BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public static void logout(ServerPlayer player) {
        BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().remove(player);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(player.m_20148_())) mc.leave();
    }

    /** The online player of that name, or the first one (the client's) for null. */
    public static ServerPlayer player(String name) {
        List<ServerPlayer> online = server.m_6846_().m_11314_();
        return name == null ? (online.isEmpty() ? null : online.get(0)) : server.m_6846_().getPlayerByName(name);
    }

    /** One game tick: the server's (with level and player tick events), then the client's tick and one frame. */
    public static void tick() {
        List<ServerPlayer> players = new ArrayList<>(server.m_6846_().m_11314_());
        BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        for (ServerLevel level : server.m_129785_()) BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        for (ServerPlayer p : players) BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
        server.tick();
        for (ServerPlayer p : players) BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        for (ServerLevel level : server.m_129785_()) BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        Minecraft.m_91087_().tick();
        // Exactly one frame is drawn per tick, with partial tick 1.0; the real client draws frames
        // on its own clock, often several per tick.
        GuiGraphics frame = Minecraft.m_91087_().renderFrame(1.0F);
        if (!printFrame) return;
        printFrame = false;
        if (frame.drawn.isEmpty()) Log.line("frame", "nothing drawn");
        for (String draw : frame.drawn) Log.line("frame", draw);
    }

    public static void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /**
     * Performs one action of the first player, as the game would post it:
     * move X Y Z | look YAW PITCH | time DAYTIME | sleep | wake | chest [ITEM[*COUNT]]... | craft [ITEM]... | inventory |
     * close | attack | kill | break X Y Z | place X Y Z BLOCK | use X Y Z | useitem | give ITEM [COUNT] | summon TYPE X Y Z |
     * sprint on|off | key [F3+]KEY | hold KEY | release KEY | click TEXT | frame | cmd COMMAND | login NAME[@x,y,z] | logout NAME.
     * chest: a chest north of the player, holding the given stacks if any (e.g. minecraft:diamond*5 minecraft:stick), opened;
     * craft: a crafting menu opened with the given items in its grid, one a slot; hold/release: a key stays down in between;
     * click: the open screen's button whose label starts with TEXT; frame: prints each draw of the next frame.
     * An action that needs a player while nobody is online prints so.
     */
    public static void act(String action) {
        String[] a = action.trim().split("\\s+");
        ServerPlayer p = player(null);
        Minecraft mc = Minecraft.m_91087_();
        ServerLevel level = server.m_129783_();
        if (p == null && NEEDS_PLAYER.contains(a[0])) {
            Log.line("host", "nobody is online");
            return;
        }
        switch (a[0]) {
            case "move" -> p.m_6034_(d(a[1]), d(a[2]), d(a[3]));
            case "look" -> {
                p.m_146922_((float) d(a[1]));
                p.m_146926_((float) d(a[2]));
            }
            case "time" -> level.setDayTime(Long.parseLong(a[1]));
            case "sleep" -> {
                BlockPos bed = p.m_20183_();
                level.m_7731_(bed, Blocks.RED_BED.m_49966_(), 3);
                p.startSleepInBed(bed);
            }
            case "wake" -> p.stopSleepInBed(false, true);
            case "chest" -> {
                BlockPos pos = p.m_20183_().m_7494_().m_122012_();
                level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
                ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(pos);
                for (int i = 0; a.length > 1 && i < chest.m_6643_(); i++) { // the given stacks, in order, replace what it held
                    String[] s = i + 1 < a.length ? a[i + 1].split("\\*") : null;
                    chest.m_6836_(i, s == null ? ItemStack.f_41583_ : stack(s[0], s.length > 1 ? Integer.parseInt(s[1]) : 1));
                }
                p.openMenu(chest);
            }
            case "craft" -> p.openMenu(new MenuProvider() {
                @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
                    return new CraftingMenu(id, inventory);
                }

                @Override public Component getDisplayName() {
                    return Component.translatable("container.crafting");
                }
            }).ifPresent(id -> {
                // the items go into the server's grid, one a slot: its menu fills the result slot, and sends the slots to the client
                for (int i = 1; i < a.length && i <= 9; i++) p.f_36096_.m_38853_(i).set(stack(a[i], 1));
                if (mc.f_91074_ == null) return; // the client opens its own crafting menu (same id) and screen, as the open-screen packet does
                CraftingMenu menu = new CraftingMenu(id, mc.f_91074_.m_150109_());
                mc.f_91074_.f_36096_ = menu;
                mc.m_91152_(new CraftingScreen(menu, mc.f_91074_.m_150109_(), Component.translatable("container.crafting")));
            });
            case "inventory" -> mc.m_91152_(new InventoryScreen(mc.f_91074_));
            case "close" -> {
                mc.m_91152_(null);
                if (mc.f_91074_ != null) mc.f_91074_.f_36096_ = mc.f_91074_.f_36095_;
                p.closeContainer();
            }
            case "attack", "kill" -> {
                LivingEntity target = nearestLiving(p);
                if (target == null) Log.line("host", "nothing to attack");
                else if (a[0].equals("attack")) p.attack(target);
                else if (!BUS.post(new AttackEntityEvent(p, target))) target.m_6469_(p.damageSources().playerAttack(p), 1000.0F);
            }
            case "break" -> p.gameMode.destroyBlock(pos(a));
            case "place" -> {
                BlockPos pos = pos(a);
                BlockState old = level.m_8055_(pos);
                BlockState state = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(a[4])).m_49966_();
                level.m_7731_(pos, state, 3);
                if (BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, p))) level.m_7731_(pos, old, 3);
            }
            case "use" -> {
                BlockPos pos = pos(a);
                mc.useAction = () -> {
                    PlayerInteractEvent.RightClickBlock e = new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos);
                    if (!BUS.post(e) && e.getUseBlock() != Event.Result.DENY)
                        level.m_8055_(pos).m_60734_().use(level.m_8055_(pos), level, pos, p, InteractionHand.MAIN_HAND,
                                new BlockHitResult(Vec3.m_82512_(pos), net.minecraft.core.Direction.UP, pos, false));
                };
                KeyMapping.click(mc.f_91066_.keyUse.getKey());
            }
            case "useitem" -> {
                mc.useAction = () -> { // not cancelled, a written book opens its screen (vanilla's WrittenBookItem.use)
                    if (!BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)) && p.m_21120_(InteractionHand.MAIN_HAND).m_150930_(Items.f_42615_))
                        mc.m_91152_(new BookViewScreen(new BookViewScreen.WrittenBookAccess(p.m_21120_(InteractionHand.MAIN_HAND))));
                };
                KeyMapping.click(mc.f_91066_.keyUse.getKey());
            }
            case "give" -> { // as /give: into the first free slot of the inventory
                ItemStack stack = stack(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
                // A stack that does not fit only gives a line here; vanilla /give drops what does
                // not fit at the player's feet.
                if (!stack.m_41619_() && !p.m_150109_().add(stack)) Log.line("host", "inventory full");
            }
            case "summon" -> { // as /summon: a new entity of the registered type, moved to the spot and added to the overworld
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(a[1]));
                Entity e = type == null || !type.canSummon() ? null : type.m_20615_(level);
                if (e == null) Log.line("host", "cannot summon " + a[1]);
                else {
                    e.m_7678_(d(a[2]), d(a[3]), d(a[4]), e.m_146908_(), e.m_146909_());
                    // The entity is added as is; vanilla /summon also calls finalizeSpawn on a mob
                    // summoned without NBT.
                    level.m_7967_(e);
                }
            }
            case "sprint" -> { // the client's player sprints (or stops) and tells the server, whose player does the same
                boolean on = a[1].equals("on");
                if (mc.f_91074_ != null) mc.f_91074_.m_6858_(on);
                p.m_6858_(on);
            }
            case "key" -> key(a[1]);
            case "hold", "release" -> keyEvent(a[1].toUpperCase(), a[0].equals("hold"));
            case "click" -> click(action.trim().substring(5).trim());
            case "frame" -> printFrame = true;
            case "cmd" -> command(p, action.trim().substring(4).trim());
            case "login" -> login(a[1]);
            case "logout" -> {
                if (player(a[1]) == null) Log.line("host", a[1] + " is not online");
                else logout(player(a[1]));
            }
            default -> Log.line("host", "unknown action: " + action);
        }
    }

    /** Presses and releases a key ("H", "F4", or "F3+N" with F3 held); F3 alone toggles the debug screen, F3+G and F3+B their vanilla toggles. */
    private static void key(String spec) {
        Minecraft mc = Minecraft.m_91087_();
        String[] keys = spec.toUpperCase().split("\\+");
        for (String k : keys) keyEvent(k, true);
        if (spec.equalsIgnoreCase("F3")) mc.f_91066_.f_92063_ = !mc.f_91066_.f_92063_;
        if (spec.equalsIgnoreCase("F3+G")) mc.f_91064_.switchRenderChunkborder();
        if (spec.equalsIgnoreCase("F3+B")) mc.m_91290_().m_114473_(!mc.m_91290_().m_114377_());
        for (int i = keys.length - 1; i >= 0; i--) keyEvent(keys[i], false);
    }

    /**
     * One key ("H", "TAB", "ESCAPE", "F3") going down or up, as the keyboard handler takes it: its key mappings held (and clicked),
     * Escape with no screen open in a world opening the pause menu, then Forge's InputEvent.Key.
     */
    private static void keyEvent(String key, boolean down) {
        // GLFW's key codes: letters and digits are their ASCII codes, F1..F25 start at 290 (reading GLFW's fields would load its native library)
        int code = key.length() == 1 ? key.charAt(0) : key.equals("TAB") ? GLFW.GLFW_KEY_TAB
                : key.equals("ESCAPE") ? GLFW.GLFW_KEY_ESCAPE : GLFW.GLFW_KEY_F1 - 1 + Integer.parseInt(key.substring(1));
        InputConstants.Key mapped = new InputConstants.Key("key.keyboard." + key.toLowerCase());
        KeyMapping.set(mapped, down);
        if (down) KeyMapping.click(mapped);
        Minecraft mc = Minecraft.m_91087_();
        if (down && code == GLFW.GLFW_KEY_ESCAPE && mc.f_91080_ == null && mc.f_91073_ != null) mc.m_91152_(new PauseScreen());
        BUS.post(new InputEvent.Key(code, 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0));
    }

    /** A left click in the middle of the open screen's first button whose label (without formatting) starts with the text. */
    private static void click(String label) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        Button button = null;
        for (GuiEventListener l : screen == null ? List.<GuiEventListener>of() : screen.children())
            if (button == null && l instanceof Button b && b.getMessage().getString().replaceAll("§.", "").startsWith(label)) button = b;
        if (button == null) Log.line("host", "no such button");
        else if (!screen.mouseClicked(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0, 0))
            Log.line("host", "button \"" + button.getMessage().getString() + "\" is not active");
    }

    /** A stack of the registered item (empty, with a line, for an unknown id). */
    private static ItemStack stack(String id, int count) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) Log.line("host", "unknown item " + id);
        return item == null ? ItemStack.f_41583_ : new ItemStack(item, count);
    }

    /** A typed command: the client's commands first (as Forge's client command handler), else sent to the server as an operator's. */
    public static void command(ServerPlayer p, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        Log.line("chat", p.m_7755_().getString() + " typed /" + input);
        // Every typed command runs at permission level 4, whatever the player's operator status; a
        // real server uses the player's own level.
        CommandSourceStack source = new CommandSourceStack(server, p.m_284548_(), p, 4);
        try {
            clientCommands.execute(input, source);
        } catch (CommandSyntaxException notClient) {
            server.getCommands().performPrefixedCommand(source, input);
        }
    }

    private static LivingEntity nearestLiving(ServerPlayer p) {
        LivingEntity best = null;
        for (Entity e : p.m_9236_().m_6249_(p, p.m_20191_().m_82400_(6), e -> e instanceof LivingEntity && e.m_6084_())) {
            if (best == null || e.m_20280_(p) < best.m_20280_(p)) best = (LivingEntity) e;
        }
        return best;
    }

    private static BlockPos pos(String[] a) {
        return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }
}
