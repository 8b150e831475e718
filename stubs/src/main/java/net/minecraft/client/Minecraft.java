// Stand-in for Minecraft's Minecraft: the client singleton (its player, level, screen, options, window, ...).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.ServerLifecycleHooks;
import standin.Log;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The client's player (both names, always the same object; set by join/leave). */
    public LocalPlayer f_91074_;
    public LocalPlayer player;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final File f_91069_ = new File(System.getProperty("standin.gameDir", "run"));
    public final DebugRenderer f_91064_ = new DebugRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Window window = new Window();
    private User user = new User("Dev");
    private ClientPacketListener connection;
    /** Stand-in: what a right click does once not cancelled (the host makes it use the item / block on the server). */
    public Runnable useAction = () -> { };
    private Set<String> shownTags = new HashSet<>();

    private Minecraft() {
        f_91069_.mkdirs();
    }

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public static Minecraft getInstance() {
        return m_91087_();
    }

    /**
     * Stand-in: the client joins as this server player (the first logged-in one): a ClientLevel over its level, a
     * LocalPlayer with its profile and id, and its connection's client set to this client's listener.
     */
    public void join(ServerPlayer serverPlayer) {
        f_91073_ = new ClientLevel(serverPlayer.m_9236_());
        f_91074_ = player = new LocalPlayer(f_91073_, serverPlayer.m_36316_());
        f_91074_.setId(serverPlayer.m_19879_());
        f_91074_.syncFrom(serverPlayer);
        user = new User(serverPlayer.m_7755_().getString());
        connection = new ClientPacketListener(this);
        serverPlayer.f_8906_.client = connection;
        window.m_85422_("Minecraft* 1.20.1 - Singleplayer"); // the game's updateTitle on joining a world
    }

    /** Stand-in: the client leaves the world (its player logged out): unloads its level. */
    public void leave() {
        if (f_91073_ != null) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(f_91073_));
        f_91073_ = null;
        f_91074_ = player = null;
        connection = null;
    }

    public User m_91094_() {
        return user;
    }

    public Window m_91268_() {
        return window;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public boolean m_91091_() {
        return m_91092_() != null;
    }

    public MinecraftServer m_91092_() {
        return ServerLifecycleHooks.getCurrentServer();
    }

    /** setScreen: posts ScreenEvent.Opening (cancelling keeps the old screen), closes the old one, inits the new one. */
    public void m_91152_(Screen screen) {
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        Screen old = f_91080_;
        if (screen != null) {
            ScreenEvent.Opening opening = new ScreenEvent.Opening(old, screen);
            if (MinecraftForge.EVENT_BUS.post(opening)) return;
            screen = opening.getNewScreen();
        }
        if (old != null && old != screen) {
            old.m_7861_();
            Log.line("screen", "closed " + old.getClass().getSimpleName());
        }
        f_91080_ = screen;
        if (screen != null) {
            Log.line("screen", "opened " + screen.describe());
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /**
     * Stand-in for one client tick: ClientTickEvent START, the player's copy of the server's, the screen's tick, the use-key clicks (each posts
     * InputEvent.InteractionKeyMappingTriggered and, unless cancelled, runs useAction), the player's
     * MovementInputUpdateEvent, the client level's tick, ClientTickEvent END.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        ServerPlayer self = f_91074_ == null || m_91092_() == null ? null : m_91092_().m_6846_().m_11259_(f_91074_.m_20148_());
        if (self != null) f_91074_.syncFrom(self);
        if (f_91080_ != null) f_91080_.m_86600_();
        while (f_91066_.keyUse.consumeClick()) {
            if (f_91074_ != null && f_91080_ == null
                    && !MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, f_91066_.keyUse, InteractionHand.MAIN_HAND)))
                useAction.run();
        }
        if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(f_91074_, f_91074_.input));
        if (f_91073_ != null) f_91073_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Each entity within 64 blocks gets a RenderNameTagEvent; a tag shown (result ALLOW) prints once when it appears. */
    private void renderNameTags(GuiGraphics g) {
        Set<String> now = new HashSet<>();
        AABB box = f_91074_.m_20191_().m_82400_(64);
        for (Entity e : f_91073_.m_6443_(Entity.class, box, e -> !e.m_20148_().equals(f_91074_.m_20148_()))) {
            RenderNameTagEvent event = new RenderNameTagEvent(e, e.m_7755_());
            MinecraftForge.EVENT_BUS.post(event);
            if (event.getResult() != Event.Result.ALLOW) continue;
            String tag = "name tag \"" + event.getContent().getString() + "\" over " + e.getType() + " #" + e.m_19879_();
            g.drawn.add(tag);
            if (now.add(tag) && !shownTags.contains(tag)) Log.line("hud", tag);
        }
        shownTags = now;
    }

    /**
     * Stand-in for one rendered frame: posts the camera angle and fog events, each near entity's name tag event,
     * each HUD overlay's Pre/Post (unless F1 hides the HUD), then draws the open screen (ScreenEvent.Render.Post
     * after it). Returns what was drawn.
     */
    public GuiGraphics renderFrame(float partialTick) {
        GuiGraphics g = new GuiGraphics();
        if (f_91074_ != null) {
            Camera camera = new Camera(f_91074_);
            MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, 0));
            MinecraftForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, 0, 192));
            renderNameTags(g);
            if (!f_91066_.f_92062_) {
                for (VanillaGuiOverlay o : VanillaGuiOverlay.values()) {
                    if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(g, partialTick, o.type())))
                        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(g, partialTick, o.type()));
                }
            }
        }
        if (f_91080_ != null) {
            f_91080_.m_88315_(g, 0, 0, partialTick);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(f_91080_, g, 0, 0, partialTick));
        }
        return g;
    }
}
