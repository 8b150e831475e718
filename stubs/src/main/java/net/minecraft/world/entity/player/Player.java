// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (profile, inventory, food, abilities, menus, sleeping, messages)
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import standin.Log;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    protected FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private int sleepCounter, containerCounter;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        if (profile.getId() != null) setUUID(profile.getId());
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1);
    }

    public GameProfile m_36316_() { return gameProfile; }
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }
    public Inventory m_150109_() { return inventory; }
    public FoodData m_36324_() { return foodData; }
    public Abilities m_150110_() { return abilities; }
    /**
     * Only standing and sleeping are modelled; the game also lowers the eyes for crouching,
     * swimming and other poses.
     */
    @Override public float getEyeHeight() { return isSleeping() ? 0.2F : 1.62F; }
    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    /** Creative mode is the one that lets a player build instantly. */
    public boolean m_7500_() { return abilities.instabuild; }
    /** Spectator mode is the invulnerable one that cannot build. */
    public boolean m_5833_() { return abilities.invulnerable && !abilities.mayBuild; }

    @Override public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.m_8020_(40);
    }
    @Override public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.selected : 40, stack);
    }

    // ---- messages ----
    public void m_5661_(Component message, boolean actionBar) {
        Log.line("chat", (actionBar ? "action bar" : "system") + " to " + m_7755_().getString() + ": " + message.getString());
    }
    public void displayClientMessage(Component message, boolean actionBar) { m_5661_(message, actionBar); }
    @Override public void m_213846_(Component message) { m_5661_(message, false); }

    @Override protected void onEffectChange(MobEffect effect, MobEffectInstance now) {
        Log.line("hud", m_7755_().getString() + (now == null ? ": effect " + effect + " ended"
                : ": effect " + effect + " level " + (now.getAmplifier() + 1) + " for " + now.getDuration() + " ticks"));
    }

    // ---- ticking and damage ----
    @Override public void m_8119_() {
        super.m_8119_();
        if (isSleeping()) sleepCounter = Math.min(sleepCounter + 1, 100);
        else if (sleepCounter > 0 && ++sleepCounter >= 110) sleepCounter = 0;
        if (!m_9236_().f_46443_) foodData.tick(this);
    }

    /**
     * Any source is refused while abilities.invulnerable is set, even those that bypass
     * invulnerability in the game, such as falling out of the world.
     */
    @Override public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable;
    }

    /**
     * The game's scaling of mob damage by difficulty is not applied here.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || amount <= 0) return false;
        if (isSleeping() && !m_9236_().f_46443_) stopSleepInBed(true, true);
        return super.m_6469_(source, amount);
    }

    /** A player's melee attack: Forge's AttackEntityEvent first, then the hit with the attack damage. */
    public void attack(Entity target) {
        // The hit is the bare attack damage attribute, with no cooldown, criticals, sweep,
        // knockback or enchantment bonus as in the game.
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        target.m_6469_(damageSources().playerAttack(this), (float) m_21133_(Attributes.f_22281_));
    }

    // ---- sleeping ----
    /** Lies down in the bed (after Forge's PlayerSleepInBedEvent), unless monsters are near it, as the game refuses. */
    public boolean startSleepInBed(BlockPos bed) {
        // The event's result is ignored and only monsters refuse; the game also refuses by day and
        // when the bed is far away or obstructed.
        MinecraftForge.EVENT_BUS.post(new PlayerSleepInBedEvent(this, bed));
        if (!m_9236_().m_45976_(Monster.class, new AABB(bed).m_82377_(8, 5, 8)).isEmpty()) {
            m_5661_(Component.translatable("block.minecraft.bed.not_safe"), true);
            return false;
        }
        startSleeping(bed);
        sleepCounter = 0;
        return true;
    }

    /** Gets up (after Forge's PlayerWakeUpEvent). */
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        stopSleeping();
        sleepCounter = wakeImmediately ? 0 : 100;
    }

    // ---- menus ----
    /** Opens the provider's menu as the current container menu (then Forge's PlayerContainerEvent.Open). */
    public OptionalInt openMenu(MenuProvider provider) {
        // In the game the base player's openMenu returns empty and the server player does this
        // work; here every player opens menus.
        if (f_36096_ != f_36095_) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        Log.line("screen", m_7755_().getString() + " opened " + provider.getDisplayName().getString() + " (menu " + containerCounter + ")");
        initMenu(menu);
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(containerCounter);
    }

    /** Links a newly opened menu to its client (the server player's), before PlayerContainerEvent.Open as in the game. */
    protected void initMenu(AbstractContainerMenu menu) {
    }

    /** Closes the current container menu (Forge's PlayerContainerEvent.Close first) and goes back to the inventory menu. */
    public void closeContainer() {
        AbstractContainerMenu menu = f_36096_;
        if (menu == f_36095_) return;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, menu));
        menu.removed(this);
        f_36096_ = f_36095_;
        Log.line("screen", m_7755_().getString() + " closed menu " + menu.f_38840_);
    }
}
