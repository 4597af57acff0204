/*
 * Holds an optional intermediate point on an arm's path. The point is either fixed in the world or
 * given as right, up and forward amounts in an entity's body frame, so that it turns with the
 * body. resolve rebuilds that frame on every call from the entity's yaw at the partial tick, so
 * the point follows both movement and rotation.
 */
package io.github.alrevio.gomugomuarms.client.animation;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class AnimationWaypoint {
    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);

    private final Type type;
    private final int entityId;
    private final Vec3 value;

    private AnimationWaypoint(Type type, int entityId, Vec3 value) {
        this.type = type;
        this.entityId = entityId;
        this.value = value;
    }

    public static AnimationWaypoint worldPoint(Vec3 point) {
        return new AnimationWaypoint(Type.WORLD_POINT, -1, point);
    }

    /**
     * Stores a position as right/up/forward offsets relative to the entity body.
     */
    public static AnimationWaypoint entityBodyOffset(Entity entity, Vec3 localOffset) {
        return new AnimationWaypoint(Type.ENTITY_BODY_OFFSET, entity.m_19879_(), localOffset);
    }

    @Nullable
    public Vec3 resolve(ClientLevel level, float partialTick) {
        if (this.type == Type.WORLD_POINT) {
            return this.value;
        }
        Entity entity = level.m_6815_(this.entityId);
        if (entity == null || entity.m_213877_()) {
            return null;
        }
        // Living entities use the f_20884_/f_20883_ pair and other entities use f_19859_ and
        // m_146908_; each pair is combined with partialTick through Mth.m_14179_.
        float bodyYaw = entity instanceof LivingEntity living
                ? Mth.m_14179_(partialTick, living.f_20884_, living.f_20883_)
                : Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        Vec3 forward = Vec3.m_82498_(0.0F, bodyYaw);
        Vec3 right = forward.m_82537_(UP);
        // If the right axis has a squared length under 1e-8, it is replaced by +X instead of being
        // normalised, which avoids a degenerate direction.
        right = right.m_82556_() < 1.0e-8 ? new Vec3(1.0, 0.0, 0.0) : right.m_82541_();
        // Offset x scales the right axis, y is added straight to height and z scales forward; for
        // example, (0.5, 1, 0) lands half a block to the right of and one block above the position
        // that m_20318_ returns.
        return entity.m_20318_(partialTick)
                .m_82549_(right.m_82490_(this.value.f_82479_))
                .m_82520_(0.0, this.value.f_82480_, 0.0)
                .m_82549_(forward.m_82490_(this.value.f_82481_));
    }

    public Type type() {
        return this.type;
    }

    public enum Type {
        WORLD_POINT,
        ENTITY_BODY_OFFSET
    }
}
