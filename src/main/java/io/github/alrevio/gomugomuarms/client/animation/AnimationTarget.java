/*
 * Records where an arm animation aims: either a fixed world point, or an offset from an entity so
 * that the point follows the entity as it moves. Instances are immutable, and withWaypoint returns
 * a copy that carries an optional intermediate AnimationWaypoint. resolve and resolveWaypoint turn
 * the stored data into a world position for a partial tick, and return null once the entity can no
 * longer be found.
 */
package io.github.alrevio.gomugomuarms.client.animation;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class AnimationTarget {
    private final Type type;
    /**
     * Set to -1 for world points, which never read it.
     */
    private final int entityId;
    private final Vec3 value;
    @Nullable
    private final AnimationWaypoint waypoint;

    private AnimationTarget(Type type, int entityId, Vec3 value, @Nullable AnimationWaypoint waypoint) {
        this.type = type;
        this.entityId = entityId;
        this.value = value;
        this.waypoint = waypoint;
    }

    public static AnimationTarget worldPoint(Vec3 point) {
        return new AnimationTarget(Type.WORLD_POINT, -1, point, null);
    }

    /**
     * Stores the hit point minus the entity's m_20182_ vector, so resolve can add it back onto the
     * entity's later position.
     */
    public static AnimationTarget entityOffset(Entity entity, Vec3 worldHitPoint) {
        return new AnimationTarget(Type.ENTITY_OFFSET, entity.m_19879_(), worldHitPoint.m_82546_(entity.m_20182_()), null);
    }

    public AnimationTarget withWaypoint(AnimationWaypoint newWaypoint) {
        return new AnimationTarget(this.type, this.entityId, this.value, newWaypoint);
    }

    @Nullable
    public Vec3 resolve(ClientLevel level, float partialTick) {
        if (this.type == Type.WORLD_POINT) {
            return this.value;
        }
        Entity entity = level.m_6815_(this.entityId);
        // A null or m_213877_ entity yields null, and the manager's tick then drops the animation.
        if (entity == null || entity.m_213877_()) {
            return null;
        }
        return entity.m_20318_(partialTick).m_82549_(this.value);
    }

    @Nullable
    public Vec3 resolveWaypoint(ClientLevel level, float partialTick) {
        return this.waypoint == null ? null : this.waypoint.resolve(level, partialTick);
    }

    public boolean hasWaypoint() {
        return this.waypoint != null;
    }

    public Type type() {
        return this.type;
    }

    public enum Type {
        WORLD_POINT,
        ENTITY_OFFSET
    }
}
