// Stand-in for Minecraft: the entity pick along a segment.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * getEntityHitResult: the nearest entity in the box, other than the shooter and passing the
     * filter, whose bounding box the segment crosses closer than the square distance; null if none.
     */
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult nearest = null;
        double nearestDistanceSqr = maxDistanceSqr;
        for (Entity entity : shooter.m_9236_().entities()) {
            AABB bounds = entity.m_20191_();
            if (entity == shooter || !box.intersects(bounds) || !filter.test(entity)) {
                continue;
            }
            BlockHitResult clip = bounds.clip(from, to);
            Vec3 hit = bounds.contains(from) ? from : clip == null ? null : clip.m_82450_();
            if (hit != null && from.m_82557_(hit) < nearestDistanceSqr) {
                nearest = new EntityHitResult(entity, hit);
                nearestDistanceSqr = from.m_82557_(hit);
            }
        }
        return nearest;
    }
}
