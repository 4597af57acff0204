/*
 * Forwards optional mod integrations to the Better Combat and Carry On helpers, so neither mod is
 * required. Target decoration goes only to carry routing. Motion samples and swing activity go
 * only to combat sync. The render mode merges both, with effect-only from combat taking precedence
 * over the cooperative arm used while carrying.
 */
package io.github.alrevio.gomugomuarms.client.compat;

import io.github.alrevio.gomugomuarms.client.ClientConfig;
import io.github.alrevio.gomugomuarms.client.animation.AnimationTarget;
import io.github.alrevio.gomugomuarms.client.animation.ArmAnimation;
import io.github.alrevio.gomugomuarms.client.animation.ElasticMotion;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;

/**
 * Aggregates optional integrations without making any mod mandatory.
 */
public final class CompatibilityHooks {
    private CompatibilityHooks() {
    }

    public static AnimationTarget decorateTarget(
            AbstractClientPlayer player,
            InteractionHand hand,
            AnimationTarget target
    ) {
        return CarryOnCompat.addCarriedObjectRoute(player, hand, target);
    }

    public static ArmRenderMode renderMode(
            AbstractClientPlayer player,
            ArmAnimation animation
    ) {
        ArmRenderMode combatMode = BetterCombatCompat.renderMode(animation);
        if (combatMode == ArmRenderMode.EFFECT_ONLY) {
            return combatMode;
        }

        // Uses the same option and check as addCarriedObjectRoute, so the cooperative arm is
        // chosen exactly when a route waypoint would be added.
        if (ClientConfig.INSTANCE.carryOnRoutingEnabled.get()
                && CarryOnCompat.isCarrying(player)) {
            return ArmRenderMode.COOPERATIVE_ARM;
        }
        return ArmRenderMode.FULL_ARM;
    }

    public static ElasticMotion.Sample sample(
            AbstractClientPlayer player,
            ArmAnimation animation,
            ElasticMotion.Sample fallback
    ) {
        // Returns the fallback unless the combat timeline sync applies to this player and
        // animation.
        return BetterCombatCompat.synchronizeSample(player, animation, fallback);
    }

    public static boolean isExternalSwingActive(
            AbstractClientPlayer player,
            ArmAnimation animation
    ) {
        return BetterCombatCompat.isSwingActive(player, animation);
    }
}
