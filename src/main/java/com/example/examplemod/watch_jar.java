/*
 * Serves as the mod's entry point: the loader constructs this class, and both constructors pass
 * the mod event bus to init. init attaches the block, item, chunk generator, biome source, entity
 * and sound registers and hands the bus to RandomHouseGenerator. It then subscribes this instance
 * and many handler classes to the Forge game bus and registers the common config. Later, the mod
 * bus delivers common setup here, attribute creation to ModBusEvents, and client setup and
 * renderer and layer registration to ClientModEvents. The RegistryObject fields resolve only after
 * their registers are attached and the registry events have run.
 */
package com.example.examplemod;

import com.example.examplemod.client.CaveHunterRenderer;
import com.example.examplemod.client.DisclaimerHandler;
import com.example.examplemod.client.FamiliarRenderer;
import com.example.examplemod.client.GlitchScreenRenderer;
import com.example.examplemod.client.InventoryEntityRenderer;
import com.example.examplemod.client.MimicPlayerRenderer;
import com.example.examplemod.client.RevenantModel;
import com.example.examplemod.client.RevenantRenderer;
import com.example.examplemod.client.StaticDisplayRenderer;
import com.example.examplemod.client.TallWatcherRenderer;
import com.example.examplemod.client.UnderstudyModel;
import com.example.examplemod.client.UnderstudyRenderer;
import com.example.examplemod.command.ConfigurationCommand;
import com.example.examplemod.command.SpawnCommand;
import com.example.examplemod.entity.CaveHunterEntity;
import com.example.examplemod.entity.InventoryEntity;
import com.example.examplemod.entity.MimicPlayerEntity;
import com.example.examplemod.entity.ModEntities;
import com.example.examplemod.entity.RevenantEntity;
import com.example.examplemod.entity.StaticDisplayEntity;
import com.example.examplemod.entity.TallWatcherEntity;
import com.example.examplemod.entity.UnderstudyEntity;
import com.example.examplemod.event.AmbientHorrorSoundSystem;
import com.example.examplemod.event.AmbientHorrorSoundSystem2;
import com.example.examplemod.event.AmbientHorrorSoundSystem3;
import com.example.examplemod.event.AnimalVanishEvent;
import com.example.examplemod.event.BedVanishEvent;
import com.example.examplemod.event.BedrockFlashEvent;
import com.example.examplemod.event.CameraTiltEvent;
import com.example.examplemod.event.CraftingOutputFlashEvent;
import com.example.examplemod.event.CrosshairVanishEvent;
import com.example.examplemod.event.DaytimeZombieGroanEvent;
import com.example.examplemod.event.DelayedRightClickEvent;
import com.example.examplemod.event.EchoFootstepsEvent;
import com.example.examplemod.event.FakeDiamondEvent;
import com.example.examplemod.event.FakeJoinEvent;
import com.example.examplemod.event.FakeSleepBlockEvent;
import com.example.examplemod.event.FootstepSilenceEvent;
import com.example.examplemod.event.FovZoomEvent;
import com.example.examplemod.event.GhostBookEvent;
import com.example.examplemod.event.GhostChestEvent;
import com.example.examplemod.event.GhostDamageEvent;
import com.example.examplemod.event.GlitchScreenEvent;
import com.example.examplemod.event.GrassVanishEvent;
import com.example.examplemod.event.HungerDropEvent;
import com.example.examplemod.event.MultiplayerEventTicker;
import com.example.examplemod.event.OceanWarningEvent;
import com.example.examplemod.event.PhantomExplosionEvent;
import com.example.examplemod.event.RandomHouseGenerator;
import com.example.examplemod.event.SprintStopEvent;
import com.example.examplemod.event.SurveyEvent;
import com.example.examplemod.event.TorchLightDelayEvent;
import com.example.examplemod.event.WatcherEventListener;
import com.example.examplemod.event.WatcherTabOverlay;
import com.example.examplemod.event.WhisperEvent;
import com.example.examplemod.event.ZombieNameFlashEvent;
import com.example.examplemod.worldgen.biome.Legacy18BiomeSource;
import com.example.examplemod.worldgen.biome.Legacy18EndBiomeSource;
import com.example.examplemod.worldgen.biome.Legacy18NetherBiomeSource;
import com.example.examplemod.worldgen.biome.VigilBiomeSource;
import com.example.examplemod.worldgen.chunk.Legacy18ChunkGenerator;
import com.example.examplemod.worldgen.chunk.Legacy18EndChunkGenerator;
import com.example.examplemod.worldgen.chunk.Legacy18NetherChunkGenerator;
import com.example.examplemod.worldgen.chunk.VigilChunkGenerator;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * The annotation value must equal MODID, the namespace that every register and ResourceLocation in
 * this file uses.
 */
@Mod(watch_jar.MODID)
public class watch_jar {
    /**
     * Changing this value changes every registry id the mod creates, including sound, entity and
     * generator ids, because they are all built under this namespace.
     */
    public static final String MODID = "watch_jar";
    public static final Logger LOGGER = LogUtils.getLogger();

    // Familiar player model layer
    public static final ModelLayerLocation FAMILIAR_LAYER = new ModelLayerLocation(
            new ResourceLocation(MODID, "familiar"), "main"
    );

    // DeferredRegister instances
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    /**
     * The type parameter shows that this registry holds chunk generator codecs rather than
     * generator instances, so each entry below supplies a static CODEC.
     */
    public static final DeferredRegister<Codec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.f_256783_, MODID);
    public static final DeferredRegister<Codec<? extends BiomeSource>> BIOME_SOURCES =
            DeferredRegister.create(Registries.f_256826_, MODID);

    // Register custom chunk generators
    public static final RegistryObject<Codec<Legacy18ChunkGenerator>> Legacy18Generator =
            CHUNK_GENERATORS.register("legacy18", () -> Legacy18ChunkGenerator.CODEC);

    /**
     * Each codec is stored under this mod's namespace, e.g. watch_jar:legacy18_biome, and
     * serialized generator settings name it by that id. Renaming the path therefore changes the id
     * that those settings must use.
     */
    public static final RegistryObject<Codec<Legacy18BiomeSource>> Legacy18BiomeSourceReg =
            BIOME_SOURCES.register("legacy18_biome", () -> Legacy18BiomeSource.CODEC);

    // Nether generator
    public static final RegistryObject<Codec<Legacy18NetherChunkGenerator>> Legacy18NetherGenerator =
            CHUNK_GENERATORS.register("legacy18_nether", () -> Legacy18NetherChunkGenerator.CODEC);

    public static final RegistryObject<Codec<Legacy18NetherBiomeSource>> Legacy18NetherBiomeSourceReg =
            BIOME_SOURCES.register("legacy18_nether_biome", () -> Legacy18NetherBiomeSource.CODEC);

    // End generator
    public static final RegistryObject<Codec<Legacy18EndChunkGenerator>> Legacy18EndGenerator =
            CHUNK_GENERATORS.register("legacy18_end", () -> Legacy18EndChunkGenerator.CODEC);

    public static final RegistryObject<Codec<Legacy18EndBiomeSource>> Legacy18EndBiomeSourceReg =
            BIOME_SOURCES.register("legacy18_end_biome", () -> Legacy18EndBiomeSource.CODEC);

    // Vigil generator
    public static final RegistryObject<Codec<VigilChunkGenerator>> VigilGenerator =
            CHUNK_GENERATORS.register("vigil_generator", () -> VigilChunkGenerator.CODEC);

    public static final RegistryObject<Codec<VigilBiomeSource>> VigilBiomeSourceReg =
            BIOME_SOURCES.register("vigil_biome", () -> VigilBiomeSource.CODEC);

    // Constructor
    public watch_jar(IEventBus modEventBus) {
        // This constructor and the no-argument one below both call init, so setup is the same
        // whichever one the loader uses.
        init(modEventBus);
    }

    /**
     * Fetches the mod bus from FMLJavaModLoadingContext instead of receiving it as a parameter.
     */
    public watch_jar() {
        init(FMLJavaModLoadingContext.get().getModEventBus());
    }

    private void init(IEventBus modEventBus) {
        // The method reference's parameter type makes this listener receive only
        // FMLCommonSetupEvent on the mod bus.
        modEventBus.addListener(this::commonSetup);

        // Register deferred registers for this mod's namespace so they're picked up
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        // Registers must be attached during construction, before the registry events fire.
        // Otherwise their RegistryObjects, such as the entity types read in onAttributeCreate,
        // have nothing to resolve to.
        CHUNK_GENERATORS.register(modEventBus);
        BIOME_SOURCES.register(modEventBus);

        // Register procedural random house feature
        RandomHouseGenerator.register(modEventBus);

        // Register custom entities
        ModEntities.ENTITY_TYPES.register(modEventBus);

        // Register custom sounds
        ModSounds.SOUND_EVENTS.register(modEventBus);

        // Registering an instance subscribes its non-static @SubscribeEvent methods, here
        // onServerStarting and onServerStopping, to the game bus rather than the mod bus.
        MinecraftForge.EVENT_BUS.register(this);

        // Register multiplayer event ticker
        MinecraftForge.EVENT_BUS.register(MultiplayerEventTicker.class);

        // Register atmospheric horror event handlers
        MinecraftForge.EVENT_BUS.register(AmbientHorrorSoundSystem.class);
        MinecraftForge.EVENT_BUS.register(AmbientHorrorSoundSystem2.class);
        MinecraftForge.EVENT_BUS.register(AmbientHorrorSoundSystem3.class);
        MinecraftForge.EVENT_BUS.register(OceanWarningEvent.class);
        MinecraftForge.EVENT_BUS.register(BedrockFlashEvent.class);
        MinecraftForge.EVENT_BUS.register(EchoFootstepsEvent.class);
        MinecraftForge.EVENT_BUS.register(CameraTiltEvent.class);
        MinecraftForge.EVENT_BUS.register(FovZoomEvent.class);
        MinecraftForge.EVENT_BUS.register(DaytimeZombieGroanEvent.class);
        MinecraftForge.EVENT_BUS.register(WhisperEvent.class);
        MinecraftForge.EVENT_BUS.register(GhostDamageEvent.class);
        MinecraftForge.EVENT_BUS.register(GhostChestEvent.class);
        MinecraftForge.EVENT_BUS.register(TorchLightDelayEvent.class);
        MinecraftForge.EVENT_BUS.register(FootstepSilenceEvent.class);
        MinecraftForge.EVENT_BUS.register(GhostBookEvent.class);
        MinecraftForge.EVENT_BUS.register(CraftingOutputFlashEvent.class);
        MinecraftForge.EVENT_BUS.register(CrosshairVanishEvent.class);
        MinecraftForge.EVENT_BUS.register(HungerDropEvent.class);
        MinecraftForge.EVENT_BUS.register(SprintStopEvent.class);
        MinecraftForge.EVENT_BUS.register(DelayedRightClickEvent.class);
        MinecraftForge.EVENT_BUS.register(FakeDiamondEvent.class);
        MinecraftForge.EVENT_BUS.register(ZombieNameFlashEvent.class);
        MinecraftForge.EVENT_BUS.register(PhantomExplosionEvent.class);
        MinecraftForge.EVENT_BUS.register(FakeSleepBlockEvent.class);
        MinecraftForge.EVENT_BUS.register(BedVanishEvent.class);
        MinecraftForge.EVENT_BUS.register(AnimalVanishEvent.class);
        MinecraftForge.EVENT_BUS.register(GrassVanishEvent.class);
        MinecraftForge.EVENT_BUS.register(SurveyEvent.class);
        MinecraftForge.EVENT_BUS.register(GlitchScreenEvent.class);
        MinecraftForge.EVENT_BUS.register(GlitchScreenRenderer.class);
        MinecraftForge.EVENT_BUS.register(ConfigurationCommand.class);
        MinecraftForge.EVENT_BUS.register(DisclaimerHandler.class);
        MinecraftForge.EVENT_BUS.register(FakeJoinEvent.class);

        // Register watcher event systems
        MinecraftForge.EVENT_BUS.register(WatcherEventListener.class);
        MinecraftForge.EVENT_BUS.register(WatcherTabOverlay.class);
        MinecraftForge.EVENT_BUS.register(SpawnCommand.class);

        // Config values such as logDirtBlock, magicNumber and items are read in commonSetup.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Runs on the mod bus once the registers above have been filled. Packet registration is
     * attempted before the config values are logged, and a failure there does not stop the
     * logging.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("HELLO FROM COMMON SETUP");
        LOGGER.info("Legacy 1.8 world generation registered!");

        // Safely register packets - don't crash if it fails
        safeRegisterPackets();

        event.enqueueWork(() -> {
        });

        // Logs the registry key of the block that this Blocks field holds, but only when the
        // common config enables the flag.
        if (Config.logDirtBlock) {
            LOGGER.info("DIRT BLOCK >> {}", ForgeRegistries.BLOCKS.getKey(Blocks.f_50493_));
        }

        // Joins the two values by string concatenation, so an introduction of "value: " and a
        // number of 42 log as "value: 42".
        LOGGER.info(Config.magicNumberIntroduction + Config.magicNumber);
        // Logs one line per configured entry, and nothing when the list is empty.
        Config.items.forEach((item) -> LOGGER.info("ITEM >> {}", item.toString()));
    }

    /**
     * Catching NoClassDefFoundError as well as Exception matters because that error is not an
     * Exception subclass. A missing class reached through ModNetwork is logged, and setup
     * continues without packets.
     */
    private void safeRegisterPackets() {
        try {
            ModNetwork.register();
        } catch (NoClassDefFoundError | Exception e) {
            // Catch both NoClassDefFoundError and any other exceptions
            LOGGER.error("watch.jar: Failed to register network packets", e);
        }
    }

    /**
     * Subscribed through register(this) in init, on the game bus.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
    }

    /**
     * Static listeners on the mod bus. This event fires after registries are filled, so the get()
     * calls below succeed only because ENTITY_TYPES was attached in init.
     */
    @Mod.EventBusSubscriber(modid = watch_jar.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void onAttributeCreate(EntityAttributeCreationEvent event) {
            // m_22265_ turns the builder returned by each createAttributes into the form that
            // event.put takes. Each listed entity type gets its attributes from its own class.
            event.put(ModEntities.CAVE_HUNTER.get(), CaveHunterEntity.createAttributes().m_22265_());
            event.put(ModEntities.STATIC_DISPLAY.get(), StaticDisplayEntity.createAttributes().m_22265_());
            event.put(ModEntities.TALL_WATCHER.get(), TallWatcherEntity.createAttributes().m_22265_());
            event.put(ModEntities.MIMIC_PLAYER.get(), MimicPlayerEntity.createAttributes().m_22265_());
            event.put(ModEntities.INVENTORY_ENTITY.get(), InventoryEntity.createAttributes().m_22265_());
            event.put(ModEntities.UNDERSTUDY.get(), UnderstudyEntity.createAttributes().m_22265_());
            event.put(ModEntities.REVENANT.get(), RevenantEntity.createAttributes().m_22265_());
        }
    }

    /**
     * Dist.CLIENT limits this subscriber to the physical client, so its references to Minecraft
     * and the renderer classes are not loaded through it on a dedicated server.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        /**
         * Loads ClientConfig first, which ModSounds.vol reads through getVolumeMultiplier. The
         * debug screen handler is registered last, and a failure there does not abort client
         * setup.
         */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("HELLO FROM CLIENT SETUP");
            ClientConfig.load();
            // Logs a value read through the client's Minecraft instance, which exists by the time
            // client setup runs.
            LOGGER.info("MINECRAFT NAME >> {}", Minecraft.m_91087_().m_91094_().m_92546_());

            // Safely register custom debug screen on client
            safeRegisterDebugScreen();
        }

        /**
         * Maps each entity type to a renderer constructor. The constructor reference is called
         * later with the renderer context, not during this event.
         */
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(ModEntities.CAVE_HUNTER.get(), CaveHunterRenderer::new);
            event.registerEntityRenderer(ModEntities.TALL_WATCHER.get(), TallWatcherRenderer::new);
            event.registerEntityRenderer(ModEntities.MIMIC_PLAYER.get(), MimicPlayerRenderer::new);
            event.registerEntityRenderer(ModEntities.INVENTORY_ENTITY.get(), InventoryEntityRenderer::new);
            event.registerEntityRenderer(ModEntities.STATIC_DISPLAY.get(), StaticDisplayRenderer::new);
            event.registerEntityRenderer(ModEntities.UNDERSTUDY.get(), UnderstudyRenderer::new);
            event.registerEntityRenderer(ModEntities.REVENANT.get(), RevenantRenderer::new);
            event.registerEntityRenderer(ModEntities.FAMILIAR.get(), FamiliarRenderer::new);
        }

        /**
         * Each model layer location must have a definition registered here before any renderer
         * bakes it. The two entity models supply their own createBodyLayer, while FAMILIAR_LAYER
         * reuses a player mesh.
         */
        @SubscribeEvent
        public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
            event.registerLayerDefinition(UnderstudyModel.LAYER_LOCATION, UnderstudyModel::createBodyLayer);
            event.registerLayerDefinition(RevenantModel.LAYER_LOCATION, RevenantModel::createBodyLayer);
            // Builds the mesh from PlayerModel and wraps it with a 64 by 64 texture size.
            event.registerLayerDefinition(FAMILIAR_LAYER, () ->
                    LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, false), 64, 64));
        }

        /**
         * Registers a DebugScreenHandler instance on the game bus. Like safeRegisterPackets, it
         * also catches NoClassDefFoundError, so a missing class is logged and client setup goes on
         * without the custom screen.
         */
        private static void safeRegisterDebugScreen() {
            try {
                MinecraftForge.EVENT_BUS.register(new DebugScreenHandler());
                LOGGER.info("Custom F3 debug screen registered successfully!");
            } catch (NoClassDefFoundError | Exception e) {
                LOGGER.error("Failed to register DebugScreenHandler", e);
                // Don't crash the game
            }
        }
    }
}
