// Stand-in for Minecraft's net.minecraft.world.entity.EntityType (factory, category, size, registry key)
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only the eleven types declared below, each with just a factory, category, size and summon
 * flag; Minecraft declares many more types and also keeps tracking range, update interval, fire
 * immunity and other settings per type.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", Builder.m_20704_(LightningBolt::new, MobCategory.MISC).m_20698_().m_20699_(0.0F, 0.0F));
    public static final EntityType<Cow> f_20557_ = vanilla("cow", Builder.m_20704_(Cow::new, MobCategory.CREATURE).m_20699_(0.9F, 1.4F));
    public static final EntityType<Pig> f_20510_ = vanilla("pig", Builder.m_20704_(Pig::new, MobCategory.CREATURE).m_20699_(0.9F, 0.9F));
    public static final EntityType<Sheep> f_20520_ = vanilla("sheep", Builder.m_20704_(Sheep::new, MobCategory.CREATURE).m_20699_(0.9F, 1.3F));
    public static final EntityType<Chicken> f_20555_ = vanilla("chicken", Builder.m_20704_(Chicken::new, MobCategory.CREATURE).m_20699_(0.4F, 0.7F));
    public static final EntityType<Zombie> ZOMBIE = vanilla("zombie", Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Creeper> CREEPER = vanilla("creeper", Builder.m_20704_(Creeper::new, MobCategory.MONSTER).m_20699_(0.6F, 1.7F));
    public static final EntityType<Spider> SPIDER = vanilla("spider", Builder.m_20704_(Spider::new, MobCategory.MONSTER).m_20699_(1.4F, 0.9F));
    public static final EntityType<Pillager> PILLAGER = vanilla("pillager", Builder.m_20704_(Pillager::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Villager> VILLAGER = vanilla("villager", Builder.m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F));
    public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>createNothing(MobCategory.MISC).m_20698_().m_20699_(0.6F, 1.8F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final boolean summonable;
    private final String name;

    private EntityType(Builder<T> b, String name) {
        this.factory = b.factory;
        this.category = b.category;
        this.width = b.width;
        this.height = b.height;
        this.summonable = b.summonable;
        this.name = name;
    }

    /** A new entity of this type in the level (not yet added to it), or null for types without a factory. */
    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }
    public T create(Level level) { return m_20615_(level); }

    public boolean canSummon() { return summonable; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(name);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    /** The registry id (vanilla types register themselves; the mod's are registered by its DeferredRegister). */
    public ResourceLocation getKey() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key != null ? key : new ResourceLocation("unregistered", name);
    }
    public String getDescriptionId() { return "entity." + getKey().getNamespace() + "." + getKey().getPath(); }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    @Override public String toString() { return getKey().toString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;
        private boolean summonable = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>(null, category); }

        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> m_20698_() { summonable = false; return this; }
        /** Client tracking range and update interval: client and server share entity objects here. */
        public Builder<T> m_20702_(int range) { return this; }
        /**
         * Ignores its argument, like the method above it, whereas Minecraft's builder stores both
         * values on the type it builds.
         */
        public Builder<T> m_20717_(int interval) { return this; }
        public EntityType<T> m_20712_(String name) { return new EntityType<>(this, name); }
    }
}
