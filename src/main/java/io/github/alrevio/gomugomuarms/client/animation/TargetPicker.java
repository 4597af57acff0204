package io.github.alrevio.gomugomuarms.client.animation;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Converts vanilla crosshair results into renderer-neutral animation targets.
 */
public final class TargetPicker {
    private TargetPicker() {
    }

    /**
     * Creates a target only when the crosshair is directly on an entity or block.
     */
    public static @Nullable AnimationTarget fromHitResult(@Nullable HitResult result) {
        // Entity hits go to entityOffset with the hit entity and location; the hit type is not
        // checked here.
        if (result instanceof EntityHitResult entityHit) {
            return AnimationTarget.entityOffset(entityHit.m_82443_(), entityHit.m_82450_());
        }

        // Block results of type MISS fall through to null.
        if (result instanceof BlockHitResult blockHit && blockHit.m_6662_() == HitResult.Type.BLOCK) {
            return AnimationTarget.worldPoint(blockHit.m_82450_());
        }

        return null;
    }

    /**
     * Targets the surface placement space, so the arm does not enter the block.
     */
    public static @Nullable AnimationTarget fromPlacementHit(@Nullable HitResult result) {
        if (result instanceof BlockHitResult blockHit && blockHit.m_6662_() == HitResult.Type.BLOCK) {
            Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
            // The point is pushed 0.18 along the hit face normal, so a hit at y = 64.0 on an
            // upward face becomes y = 64.18.
            return AnimationTarget.worldPoint(blockHit.m_82450_().m_82549_(normal.m_82490_(0.18)));
        }

        // Non-block results, including entity hits, reuse fromHitResult; a miss returns null.
        return fromHitResult(result);
    }

    /**
     * Uses a hit when available; otherwise projects the crosshair ray forward.
     */
    public static AnimationTarget fromHitOrCrosshair(
            AbstractClientPlayer player,
            @Nullable HitResult result,
            double missDistance
    ) {
        AnimationTarget target = fromHitResult(result);
        return target != null ? target : crosshairPoint(player, missDistance);
    }

    /**
     * Produces a fixed world-point target at the hit location, even for entities,
     * or a crosshair point on a miss.
     */
    public static AnimationTarget fromAttackHitOrCrosshair(
            AbstractClientPlayer player,
            @Nullable HitResult result,
            double missDistance
    ) {
        // Unlike fromHitResult, entity hits become a fixed world point, not an entity offset.
        if (result instanceof EntityHitResult entityHit) {
            return AnimationTarget.worldPoint(entityHit.m_82450_());
        }

        if (result instanceof BlockHitResult blockHit
                && blockHit.m_6662_() == HitResult.Type.BLOCK) {
            return AnimationTarget.worldPoint(blockHit.m_82450_());
        }

        return crosshairPoint(player, missDistance);
    }

    /**
     * Computes a free-space point in front of the camera.
     */
    public static AnimationTarget crosshairPoint(AbstractClientPlayer player, double distance) {
        // Distances below 0.25 are raised to 0.25, so zero or negative input still yields a point
        // in front of the eye.
        double safeDistance = Math.max(0.25, distance);
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 direction = player.m_20252_(1.0F);
        return AnimationTarget.worldPoint(eye.m_82549_(direction.m_82490_(safeDistance)));
    }

    /**
     * Picks along the view ray: blocks first, then the nearest entity in front of them.
     */
    public static AnimationTarget inferFromView(AbstractClientPlayer player, double maxDistance) {
        double safeDistance = Math.max(0.25, maxDistance);
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 direction = player.m_20252_(1.0F);
        Vec3 maxEnd = eye.m_82549_(direction.m_82490_(safeDistance));

        // Distances below 0.25 are raised to 0.25 here too.
        HitResult blockHit = player.m_19907_(safeDistance, 1.0F, false);
        double maximumDistanceSquared = safeDistance * safeDistance;

        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            // When a block is hit, the entity limit shrinks to the squared eye-to-hit distance, so
            // entities behind the block are ignored.
            maximumDistanceSquared = eye.m_82557_(blockHit.m_82450_());
        }

        // The search box is the player's box swept along the full ray, grown by 1.0.
        AABB searchBox = player.m_20191_().m_82369_(direction.m_82490_(safeDistance)).m_82400_(1.0);

        EntityHitResult entityHit = ProjectileUtil.m_37287_(
                player,
                eye,
                maxEnd,
                searchBox,
                TargetPicker::isValidTarget,
                maximumDistanceSquared
        );

        if (entityHit != null) {
            return AnimationTarget.entityOffset(entityHit.m_82443_(), entityHit.m_82450_());
        }

        AnimationTarget blockTarget = fromHitResult(blockHit);
        // With neither an entity nor a block hit, the ray end at safeDistance is used.
        return blockTarget != null ? blockTarget : AnimationTarget.worldPoint(maxEnd);
    }

    private static boolean isValidTarget(Entity entity) {
        return !entity.m_5833_() && entity.m_6087_();
    }
}
