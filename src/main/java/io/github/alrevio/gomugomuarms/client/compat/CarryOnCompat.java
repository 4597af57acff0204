/*
 * Routes the arm around an object the player carries with Carry On, found through reflection on
 * its data manager and render helper. isCarrying asks the data manager for the player's carry
 * data. addCarriedObjectRoute uses that data, plus the render width and height when the helper
 * exists, to place one waypoint on the arm's side of the body and attach it to the target. Lookup
 * runs once and is cached in static fields. A failure either turns routing off or falls back to a
 * size of 1.0, and only the first failure is logged.
 */
package io.github.alrevio.gomugomuarms.client.compat;

import io.github.alrevio.gomugomuarms.GomuGomuArms;
import io.github.alrevio.gomugomuarms.client.ClientConfig;
import io.github.alrevio.gomugomuarms.client.animation.AnimationTarget;
import io.github.alrevio.gomugomuarms.client.animation.AnimationWaypoint;

import java.lang.reflect.Method;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

/**
 * Soft compatibility with Carry On.  While the player carries something, the arm
 * is routed through a waypoint beside the carried object's render size.
 */
public final class CarryOnCompat {
    private static final String MOD_ID = "carryon";
    /**
     * Required: without this class and its methods, isCarrying always returns false.
     */
    private static final String DATA_MANAGER =
            "tschipp.carryon.common.carry.CarryOnDataManager";
    /**
     * Optional: when it is absent, both render dimensions fall back to 1.0.
     */
    private static final String RENDER_HELPER =
            "tschipp.carryon.client.render.CarryRenderHelper";

    /**
     * Set before the attempt, so the lookup is tried once even if it fails.
     */
    private static boolean reflectionAttempted;
    private static boolean reflectionAvailable;
    private static boolean failureLogged;
    /**
     * getCarryData is static and takes a Player. isCarrying is looked up on its declared return
     * type.
     */
    private static Method getCarryData;
    private static Method isCarrying;
    private static Method getRenderWidth;
    private static Method getRenderHeight;

    private CarryOnCompat() {
    }

    /**
     * Returns the target unchanged when routing is off or nothing is carried. Otherwise returns
     * the result of withWaypoint with one side waypoint.
     */
    public static AnimationTarget addCarriedObjectRoute(
            AbstractClientPlayer player,
            InteractionHand hand,
            AnimationTarget target
    ) {
        if (!ClientConfig.INSTANCE.carryOnRoutingEnabled.get() || !isCarrying(player)) {
            return target;
        }

        // The hand is mapped to a physical arm through the main arm, so a player whose main arm is
        // left routes the main hand on the left. armSide is -1 for left and +1 for right.
        HumanoidArm physicalArm = hand == InteractionHand.MAIN_HAND
                ? player.m_5737_()
                : player.m_5737_().m_20828_();
        double armSide = physicalArm == HumanoidArm.LEFT ? -1.0 : 1.0;
        double padding = ClientConfig.INSTANCE.carryOnRoutePadding.get();

        // Carry On's render size decides how far to the side and how high the
        // route passes the carried object.
        double rawWidth = readRenderDimension(player, getRenderWidth, 1.0);
        double rawHeight = readRenderDimension(player, getRenderHeight, 1.0);
        // The half width is 30% of the render width, with a floor of 0.30. For example, width 1.0
        // with padding 0.1 on the right arm gives side 0.30 + 0.1 = 0.40, and width 2.0 gives 0.60
        // + 0.1 = 0.70.
        double visualHalfWidth = Math.max(0.30, rawWidth * 0.30);
        double side = armSide * (visualHalfWidth + padding);

        // When m_6047_ is true, the lower base height 1.16 is used instead of 1.29.
        double baseHeight = player.m_6047_() ? 1.16 : 1.29;
        // Objects shorter than 1.0 raise the route and taller ones lower it, by 0.2 per unit,
        // clamped to [-0.18, 0.12]. Height 0.5 gives +0.10, height 2.0 gives -0.20 clamped to
        // -0.18, and height 0.1 gives 0.18 clamped to 0.12.
        double heightCorrection = Math.max(-0.18, Math.min(0.12, (1.0 - rawHeight) * 0.2));
        double height = baseHeight + heightCorrection;
        double forward = 0.4;

        // The offset is given relative to the player through entityBodyOffset, with a fixed
        // forward component of 0.4.
        AnimationWaypoint waypoint = AnimationWaypoint.entityBodyOffset(
                player,
                new Vec3(side, height, forward)
        );
        return target.withWaypoint(waypoint);
    }

    /**
     * ModList is checked before reflection, so the mod's classes are never looked up when it is
     * absent. Returns true only when carry data exists and its isCarrying returns Boolean.TRUE.
     */
    public static boolean isCarrying(Player player) {
        if (!ModList.get().isLoaded(MOD_ID)) return false;
        resolveReflection();
        if (!reflectionAvailable) return false;

        try {
            // getCarryData is static, hence the null receiver.
            Object data = getCarryData.invoke(null, player);
            return data != null && Boolean.TRUE.equals(isCarrying.invoke(data));
        } catch (ReflectiveOperationException | RuntimeException exception) {
            logFailureOnce("Carry On runtime data could not be read; routing was skipped.", exception);
            return false;
        }
    }

    private static synchronized void resolveReflection() {
        if (reflectionAttempted) return;
        reflectionAttempted = true;
        try {
            Class<?> managerClass = Class.forName(DATA_MANAGER);
            getCarryData = managerClass.getMethod("getCarryData", Player.class);
            Class<?> dataClass = getCarryData.getReturnType();
            isCarrying = dataClass.getMethod("isCarrying");
            reflectionAvailable = true;

            // Failures of the render helper are caught separately and leave reflectionAvailable
            // true.
            try {
                Class<?> helperClass = Class.forName(RENDER_HELPER);
                getRenderWidth = helperClass.getMethod("getRenderWidth", Player.class);
                getRenderHeight = helperClass.getMethod("getRenderHeight", Player.class);
            } catch (ReflectiveOperationException | LinkageError ignored) {
                // Without the render helper a size of 1.0 is assumed.
                getRenderWidth = null;
                getRenderHeight = null;
            }
        } catch (ReflectiveOperationException | LinkageError exception) {
            reflectionAvailable = false;
            logFailureOnce("Carry On was detected but its soft API shape was not recognised.", exception);
        }
    }

    /**
     * Accepts only finite numbers above 0.01, then clamps them to [0.1, 3.5]. For example, 5.0
     * becomes 3.5, 0.05 becomes 0.1, and NaN or 0 returns the fallback. Failures here are not
     * logged.
     */
    private static double readRenderDimension(
            Player player,
            Method method,
            double fallback
    ) {
        if (method == null) return fallback;
        try {
            Object value = method.invoke(null, player);
            if (!(value instanceof Number number)) return fallback;
            double dimension = number.doubleValue();
            if (!Double.isFinite(dimension) || dimension <= 0.01) {
                return fallback;
            }
            // Bound the reflected size before it affects the path.
            return Math.max(0.1, Math.min(3.5, dimension));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return fallback;
        }
    }

    private static void logFailureOnce(String message, Throwable throwable) {
        if (failureLogged) return;
        failureLogged = true;
        GomuGomuArms.LOGGER.warn(message, throwable);
    }
}
