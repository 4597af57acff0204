/*
 * Connects Forge client events to the elastic-arm animations. An attack or use key press picks a
 * target and starts a local animation, and the end of each client tick advances all animations.
 * Render events look up a player's animation through ArmAnimationManager and ask
 * CompatibilityHooks for its render mode; only FULL_ARM cancels the first-person hand and hides
 * the third-person arm, and the level-stage event draws the elastic arms.
 */
package io.github.alrevio.gomugomuarms.client;

import io.github.alrevio.gomugomuarms.GomuGomuArms;
import io.github.alrevio.gomugomuarms.client.animation.AnimationKind;
import io.github.alrevio.gomugomuarms.client.animation.AnimationTarget;
import io.github.alrevio.gomugomuarms.client.animation.ArmAnimation;
import io.github.alrevio.gomugomuarms.client.animation.ArmAnimationManager;
import io.github.alrevio.gomugomuarms.client.animation.TargetPicker;
import io.github.alrevio.gomugomuarms.client.compat.ArmRenderMode;
import io.github.alrevio.gomugomuarms.client.compat.CompatibilityHooks;
import io.github.alrevio.gomugomuarms.client.render.ThirdPersonArmRenderer;
import io.github.alrevio.gomugomuarms.client.render.ThirdPersonArmVisibility;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = GomuGomuArms.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {
    }

    /**
     * Runs at lowest priority and also receives canceled events, so the animation starts even when
     * another listener has canceled the key press; only attack and use-item triggers are handled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isAttack() && !event.isUseItem()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing starts while f_91074_ or f_91073_ is null, or while f_91080_ is set.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null) {
            return;
        }

        AbstractClientPlayer player = minecraft.f_91074_;
        HitResult hitResult = minecraft.f_91077_;
        AnimationKind kind = event.isAttack() ? AnimationKind.ATTACK : AnimationKind.INTERACT;
        // Attacks are always animated on the main hand; use presses follow the hand the event
        // reports.
        InteractionHand hand = event.isAttack() ? InteractionHand.MAIN_HAND : event.getHand();
        ItemStack held = player.m_21120_(hand);

        // A use press with a stack whose use animation is BLOCK starts no stretch.
        if (event.isUseItem() && !held.m_41619_() && held.m_41780_() == UseAnim.BLOCK) {
            return;
        }

        // Attacks aim from the hit or the crosshair, with airPunchDistance as reach; a use press
        // holding a BlockItem aims at the placement spot; any other use aims at the plain hit
        // result.
        AnimationTarget target = event.isAttack()
                ? TargetPicker.fromAttackHitOrCrosshair(player, hitResult, ClientConfig.INSTANCE.airPunchDistance.get())
                : !held.m_41619_() && held.m_41720_() instanceof BlockItem
                ? TargetPicker.fromPlacementHit(hitResult)
                : TargetPicker.fromHitResult(hitResult);
        // A null target from the picker leaves the press without an animation.
        if (target == null) {
            return;
        }
        // Decoration must happen before startLocal so the animation is created with the adjusted
        // target.
        target = CompatibilityHooks.decorateTarget(player, hand, target);

        ArmAnimationManager.startLocal(player, hand, kind, target);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Filtering on END advances the animations once per client tick rather than twice.
        if (event.phase == TickEvent.Phase.END) {
            ArmAnimationManager.tick(Minecraft.m_91087_());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onRenderHand(RenderHandEvent event) {
        if (!ClientConfig.INSTANCE.firstPersonEnabled.get()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }
        ArmAnimation animation = ArmAnimationManager.get(minecraft.f_91074_.m_20148_());
        // Only the hand that owns the player's active animation is affected; the other hand
        // renders normally.
        if (animation == null || animation.hand() != event.getHand()) {
            return;
        }
        ArmRenderMode mode = CompatibilityHooks.renderMode(minecraft.f_91074_, animation);
        if (mode == ArmRenderMode.FULL_ARM) {
            // In full-arm mode the elastic arm replaces the vanilla first-person hand.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        // Hiding needs both third-person rendering and arm replacement enabled, and then happens
        // only when the animation's mode is FULL_ARM.
        if (!ClientConfig.INSTANCE.thirdPersonEnabled.get()
                || !ClientConfig.INSTANCE.replaceOriginalThirdPersonArm.get()) {
            return;
        }
        if (event.getEntity() instanceof AbstractClientPlayer player) {
            ArmAnimation animation = ArmAnimationManager.get(player.m_20148_());
            if (animation != null
                    && CompatibilityHooks.renderMode(player, animation) == ArmRenderMode.FULL_ARM) {
                ThirdPersonArmVisibility.hide(event, animation);
            }
        }
    }

    // Always restores whatever the pre-render handler hid.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        // HIGHEST priority puts the restore ahead of other Post listeners, and unlike the Pre
        // handler it has no config checks.
        ThirdPersonArmVisibility.restore(event);
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The level-stage event fires for several stages each frame; drawing happens only at
        // AFTER_ENTITIES, and only if at least one of the two views is enabled.
        if ((!ClientConfig.INSTANCE.thirdPersonEnabled.get()
                && !ClientConfig.INSTANCE.firstPersonEnabled.get())
                || event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        // All tracked animations are passed, not just the local player's.
        ThirdPersonArmRenderer.render(event, ArmAnimationManager.all());
    }
}
