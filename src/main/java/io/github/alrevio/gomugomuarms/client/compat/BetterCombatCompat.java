/*
 * Reads swing progress, upswing rate and attack hand from Better Combat through reflection, so the
 * arm effect can follow its attack timing without a compile-time dependency. resolveReflection
 * runs once and caches Class and Method handles in static fields. Every reader calls it first and
 * returns an empty or default value when the lookup failed. renderMode decides whether an attack
 * is drawn as effect only, and only then does synchronizeSample replace the fallback motion sample
 * with one built from the live swing progress. Reads are made only for the client's own player,
 * and the first failure of any kind is the only one logged.
 */
package io.github.alrevio.gomugomuarms.client.compat;

import io.github.alrevio.gomugomuarms.GomuGomuArms;
import io.github.alrevio.gomugomuarms.client.ClientConfig;
import io.github.alrevio.gomugomuarms.client.animation.AnimationKind;
import io.github.alrevio.gomugomuarms.client.animation.ArmAnimation;
import io.github.alrevio.gomugomuarms.client.animation.BetterCombatMotion;
import io.github.alrevio.gomugomuarms.client.animation.ElasticMotion;

import java.lang.reflect.Method;
import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.fml.ModList;

/**
 * Soft compatibility with Better Combat's public client API.
 *
 * No Better Combat classes are referenced directly.  Reflection is attempted only
 * when Better Combat is present and the compatibility switch is enabled.
 */
public final class BetterCombatCompat {
    /**
     * Checked through ModList before any reflection: renderMode and readLocalSwingState test it
     * directly, and synchronizeSample and isSwingActive reach it through renderMode.
     */
    private static final String MOD_ID = "bettercombat";
    /**
     * Loaded with Class.forName. The client API is required for reflection to count as available;
     * the player API is optional.
     */
    private static final String CLIENT_API =
            "net.bettercombat.api.MinecraftClient_BetterCombat";
    private static final String PLAYER_API =
            "net.bettercombat.api.EntityPlayer_BetterCombat";

    /**
     * Set before the lookup starts, so resolution runs at most once whether it succeeds or fails,
     * and a failed lookup is never retried.
     */
    private static boolean reflectionAttempted;
    /**
     * True only once the client API class and its getSwingProgress method have both resolved.
     */
    private static boolean reflectionAvailable;
    /**
     * Shared by every failure path, so only the first warning is ever written.
     */
    private static boolean failureLogged;
    private static Class<?> clientApiClass;
    private static Class<?> playerApiClass;
    private static Method getSwingProgress;
    /**
     * Null when the optional client-level or player-level attack accessor could not be found.
     */
    private static Method getCurrentAttackHandClient;
    private static Method getCurrentAttackPlayer;
    /**
     * Not resolved up front. Looked up lazily from the runtime class of the attack hand object and
     * replaced when the cached method's declaring class does not accept the current object.
     */
    private static Method upswingRate;
    private static Method isOffHand;

    private BetterCombatCompat() {
    }

    /**
     * Effect-only is chosen for attack animations alone, and only while the effect-only option is
     * on and the mod is loaded; every other case keeps the full arm.
     */
    public static ArmRenderMode renderMode(ArmAnimation animation) {
        if (animation.kind() == AnimationKind.ATTACK
                && ClientConfig.INSTANCE.betterCombatEffectOnly.get()
                && ModList.get().isLoaded(MOD_ID)) {
            return ArmRenderMode.EFFECT_ONLY;
        }
        return ArmRenderMode.FULL_ARM;
    }

    /**
     * Returns the local player's Better Combat swing phase and attack hand.
     * Other players always get an inactive state.
     */
    public static SwingState readLocalSwingState(AbstractClientPlayer player) {
        // A disabled option, a missing mod or a non-local player returns the inactive state
        // without touching reflection.
        if (!ClientConfig.INSTANCE.betterCombatEffectOnly.get()
                || !ModList.get().isLoaded(MOD_ID)
                || player != Minecraft.m_91087_().f_91074_) {
            return SwingState.inactive();
        }

        OptionalDouble progress = readLocalSwingProgress();
        // Progress is empty when reflection failed, when the Minecraft instance does not implement
        // the client API, or when the call returned no number.
        if (progress.isEmpty()) return SwingState.inactive();

        double value = progress.getAsDouble();
        // Values at or near 1 count as a finished swing. For example, 0.42 gives an active state
        // 42% through the swing, and 1.0 gives an inactive one. The hand is read in both cases.
        return new SwingState(value < 0.9999, value, readCurrentHand(player));
    }

    public static ElasticMotion.Sample synchronizeSample(
            AbstractClientPlayer player,
            ArmAnimation animation,
            ElasticMotion.Sample fallback
    ) {
        // The synchronized sample is used only for effect-only attacks with timeline sync enabled.
        // Otherwise the caller's fallback is returned unchanged.
        if (renderMode(animation) != ArmRenderMode.EFFECT_ONLY
                || !ClientConfig.INSTANCE.betterCombatTimelineSync.get()
                // The swing progress read here belongs to the local client only.
                || player != Minecraft.m_91087_().f_91074_) {
            return fallback;
        }

        OptionalDouble progress = readLocalSwingProgress();
        if (progress.isEmpty()) return fallback;

        // Progress at (or near) one means no swing is running; keep the fallback.
        if (progress.getAsDouble() >= 0.9999) {
            return fallback;
        }

        // 0.5 is used when the attack hand or its upswingRate cannot be read, matching the neutral
        // contact point named in the warning.
        double upswing = readUpswingRate(player).orElse(0.5);
        return BetterCombatMotion.sample(
                progress.getAsDouble(),
                upswing,
                ClientConfig.INSTANCE.jellyStrength.get()
        );
    }

    public static boolean isSwingActive(
            AbstractClientPlayer player,
            ArmAnimation animation
    ) {
        // Both effect-only mode and an active local swing are required, so remote players are
        // never reported as swinging.
        return renderMode(animation) == ArmRenderMode.EFFECT_ONLY
                && readLocalSwingState(player).active();
    }

    /**
     * The Minecraft instance itself must implement the client API interface. The result is clamped
     * to [0, 1], so 1.3 becomes 1.0 and -0.2 becomes 0.0.
     */
    private static OptionalDouble readLocalSwingProgress() {
        resolveReflection();
        if (!reflectionAvailable) return OptionalDouble.empty();

        Minecraft minecraft = Minecraft.m_91087_();
        if (!clientApiClass.isInstance(minecraft)) {
            return OptionalDouble.empty();
        }

        try {
            Object value = getSwingProgress.invoke(minecraft);
            if (value instanceof Number number) {
                return OptionalDouble.of(
                        Math.max(0.0, Math.min(1.0, number.doubleValue()))
                );
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            logFailureOnce(
                    "Better Combat swing progress could not be read; fixed timing is used.",
                    exception
            );
        }
        // Reached on a non-number result or after a logged failure.
        return OptionalDouble.empty();
    }

    /**
     * Returns empty when no attack hand object is available. The result is clamped to [0, 1] in
     * the same way as the swing progress.
     */
    private static OptionalDouble readUpswingRate(AbstractClientPlayer player) {
        Object attackHand = readAttackHandObject(player);
        if (attackHand == null) return OptionalDouble.empty();

        try {
            Method method = upswingRate;
            if (method == null
                    || !method.getDeclaringClass().isInstance(attackHand)) {
                // A cached method that does not fit this object is replaced, so a different attack
                // hand class triggers a fresh lookup.
                method = attackHand.getClass().getMethod("upswingRate");
                upswingRate = method;
            }
            Object value = method.invoke(attackHand);
            if (value instanceof Number number) {
                return OptionalDouble.of(
                        Math.max(0.0, Math.min(1.0, number.doubleValue()))
                );
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            logFailureOnce(
                    "Better Combat upswing timing could not be read; the neutral contact point is used.",
                    exception
            );
        }
        return OptionalDouble.empty();
    }

    /**
     * Defaults to the main hand when no attack object exists or the lookup fails. Any result other
     * than Boolean.TRUE from isOffHand also means the main hand.
     */
    private static InteractionHand readCurrentHand(AbstractClientPlayer player) {
        Object attackHand = readAttackHandObject(player);
        if (attackHand == null) return InteractionHand.MAIN_HAND;

        try {
            Method method = isOffHand;
            if (method == null
                    || !method.getDeclaringClass().isInstance(attackHand)) {
                method = attackHand.getClass().getMethod("isOffHand");
                isOffHand = method;
            }
            return Boolean.TRUE.equals(method.invoke(attackHand))
                    ? InteractionHand.OFF_HAND
                    : InteractionHand.MAIN_HAND;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            logFailureOnce(
                    "Better Combat attack hand could not be read; main hand is used.",
                    exception
            );
            return InteractionHand.MAIN_HAND;
        }
    }

    /**
     * Tries the client-level getCurrentAttackHand first. If that is absent or returns null, it
     * falls back to the player-level getCurrentAttack when the player implements that interface.
     * Returns null when neither yields an object.
     */
    private static Object readAttackHandObject(AbstractClientPlayer player) {
        resolveReflection();
        if (!reflectionAvailable) return null;

        Minecraft minecraft = Minecraft.m_91087_();
        try {
            if (getCurrentAttackHandClient != null
                    && clientApiClass.isInstance(minecraft)) {
                Object value = getCurrentAttackHandClient.invoke(minecraft);
                if (value != null) return value;
            }
            if (getCurrentAttackPlayer != null
                    && playerApiClass != null
                    && playerApiClass.isInstance(player)) {
                return getCurrentAttackPlayer.invoke(player);
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            logFailureOnce(
                    "Better Combat current AttackHand could not be read; main hand is used.",
                    exception
            );
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls resolve only once.
     */
    private static synchronized void resolveReflection() {
        if (reflectionAttempted) return;
        reflectionAttempted = true;

        try {
            clientApiClass = Class.forName(CLIENT_API);
            getSwingProgress = clientApiClass.getMethod("getSwingProgress");
            // getCurrentAttackHand is optional. Without it, the client API still serves swing
            // progress.
            try {
                getCurrentAttackHandClient =
                        clientApiClass.getMethod("getCurrentAttackHand");
            } catch (NoSuchMethodException ignored) {
                getCurrentAttackHandClient = null;
            }

            // A failure here clears both player fields but does not mark reflection unavailable.
            try {
                playerApiClass = Class.forName(PLAYER_API);
                getCurrentAttackPlayer =
                        playerApiClass.getMethod("getCurrentAttack");
            } catch (ReflectiveOperationException | LinkageError ignored) {
                playerApiClass = null;
                getCurrentAttackPlayer = null;
            }

            // Reached only after the required class and getSwingProgress have resolved.
            reflectionAvailable = true;
        } catch (ReflectiveOperationException | LinkageError exception) {
            reflectionAvailable = false;
            logFailureOnce(
                    "Better Combat was detected but its soft API shape was not recognised.",
                    exception
            );
        }
    }

    /**
     * The flag limits the class to one warning, so later failures of other kinds go unlogged.
     */
    private static void logFailureOnce(String message, Throwable throwable) {
        if (failureLogged) return;
        failureLogged = true;
        GomuGomuArms.LOGGER.warn(message, throwable);
    }

    /**
     * progress holds the clamped swing fraction. The inactive state uses progress 1.0 and the main
     * hand.
     */
    public record SwingState(boolean active, double progress, InteractionHand hand) {
        private static SwingState inactive() {
            return new SwingState(false, 1.0, InteractionHand.MAIN_HAND);
        }
    }
}
