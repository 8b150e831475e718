/*
 * Declares a deferred register of entity types under the "watch_jar" namespace and queues one
 * builder lambda per type. Each lambda runs only when the register fires, so the RegistryObject
 * fields resolve only after registration. ENTITY_TYPES has to be hooked to the mod event bus for
 * any of these types to exist. Each entry sets a category, a hitbox width and height, a tracking
 * range and an update interval, and three also call the extra m_20698_ builder step.
 */
package com.example.examplemod.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "watch_jar");

    public static final RegistryObject<EntityType<CaveHunterEntity>> CAVE_HUNTER =
            ENTITY_TYPES.register("cave_hunter", () -> EntityType.Builder.m_20704_(CaveHunterEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(64)                   // client tracking range
                    .m_20717_(1)                    // update interval: every tick
                    .m_20712_("cave_hunter"));

    public static final RegistryObject<EntityType<TallWatcherEntity>> TALL_WATCHER =
            ENTITY_TYPES.register("tall_watcher", () -> EntityType.Builder.m_20704_(TallWatcherEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.3F, 4.0F)
                    .m_20702_(50)
                    .m_20717_(1)
                    .m_20712_("tall_watcher"));

    public static final RegistryObject<EntityType<StaticDisplayEntity>> STATIC_DISPLAY =
            ENTITY_TYPES.register("static_display", () -> EntityType.Builder.m_20704_(StaticDisplayEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20698_()
                    .m_20712_("static_display"));

    public static final RegistryObject<EntityType<MimicPlayerEntity>> MIMIC_PLAYER =
            ENTITY_TYPES.register("mimic_player", () -> EntityType.Builder.m_20704_(MimicPlayerEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)   // player-sized hitbox
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("mimic_player"));

    public static final RegistryObject<EntityType<InventoryEntity>> INVENTORY_ENTITY =
            ENTITY_TYPES.register("inventory_entity", () -> EntityType.Builder.m_20704_(InventoryEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20698_()
                    .m_20712_("inventory_entity"));

    public static final RegistryObject<EntityType<UnderstudyEntity>> UNDERSTUDY =
            ENTITY_TYPES.register("understudy", () -> EntityType.Builder.m_20704_(UnderstudyEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.9F, 1.4F)
                    .m_20702_(10)
                    .m_20717_(3)              // sync every 3 ticks
                    .m_20712_("understudy"));

    public static final RegistryObject<EntityType<FamiliarEntity>> FAMILIAR =
            ENTITY_TYPES.register("familiar", () -> EntityType.Builder.m_20704_(FamiliarEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 2.1F)  // player-like hitbox, about 15% taller
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20698_()
                    .m_20712_("familiar"));

    public static final RegistryObject<EntityType<RevenantEntity>> REVENANT =
            ENTITY_TYPES.register("revenant", () -> EntityType.Builder.m_20704_(RevenantEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.7F, 2.9F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("revenant"));

}
