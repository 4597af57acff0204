// Stand-in for Minecraft: the camera, at the viewer's eye and turned by its view.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;

    /**
     * getPosition.
     */
    public Vec3 m_90583_() {
        return this.position;
    }

    /**
     * rotation: turns camera-local space (+Z ahead, +X the viewer's left, +Y up) into the world.
     */
    public Quaternionf m_253121_() {
        return this.rotation;
    }

    // The view's pitch and yaw in degrees, from which the game builds the level's pose.
    public float xRot() {
        return this.xRot;
    }

    public float yRot() {
        return this.yRot;
    }

    /**
     * Follows the entity's eye and view each frame, as the game does: rotationYXZ(-yaw, pitch, 0)
     * in radians, where yaw 0 looks toward +Z and a positive pitch looks down.
     */
    public void setup(Entity entity, float partialTick) {
        this.position = entity.m_20299_(partialTick);
        Vec3 view = entity.m_20252_(partialTick);
        float yaw = (float) Math.atan2(-view.f_82479_, view.f_82481_);
        float pitch = (float) Math.asin(-Math.max(-1.0, Math.min(1.0, view.f_82480_)));
        this.xRot = (float) Math.toDegrees(pitch);
        this.yRot = (float) Math.toDegrees(yaw);
        this.rotation.rotationYXZ(-yaw, pitch, 0.0F);
    }
}
