// Stand-in for Minecraft: an entity with an id, a UUID, a position and view with last tick's
// values, a bounding box and the flags the mod reads.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;

    /**
     * yRotO: the yaw at the end of the last tick.
     */
    public float f_19859_;

    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private Vec3 position = Vec3.ZERO;
    private Vec3 oldPosition = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private float xRotO;
    private boolean removed;
    private boolean spectator;
    private boolean crouching;
    private boolean swimming;

    public Entity(Level level, float width, float height, float eyeHeight) {
        this.level = level;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public int m_19879_() {
        return this.id;
    }

    public UUID m_20148_() {
        return this.uuid;
    }

    public Level m_9236_() {
        return this.level;
    }

    public Vec3 m_20182_() {
        return this.position;
    }

    /**
     * getPosition: interpolated from last tick's position.
     */
    public Vec3 m_20318_(float partialTick) {
        return this.oldPosition.m_82549_(this.position.m_82546_(this.oldPosition).m_82490_(partialTick));
    }

    public double m_20185_() {
        return this.position.f_82479_;
    }

    public double m_20186_() {
        return this.position.f_82480_;
    }

    public double m_20189_() {
        return this.position.f_82481_;
    }

    /**
     * getEyePosition.
     */
    public Vec3 m_20299_(float partialTick) {
        return m_20318_(partialTick).m_82520_(0.0, this.eyeHeight, 0.0);
    }

    /**
     * getViewVector: the unit vector of the interpolated pitch and yaw.
     */
    public Vec3 m_20252_(float partialTick) {
        return Vec3.m_82498_(Mth.m_14179_(partialTick, this.xRotO, this.xRot), Mth.m_14179_(partialTick, this.f_19859_, this.yRot));
    }

    public float m_146908_() {
        return this.yRot;
    }

    /**
     * pick: the block the view ray meets first, else a MISS at the ray's end. Fluids are never
     * solid here.
     */
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        Vec3 eye = m_20299_(partialTick);
        return this.level.clip(eye, eye.m_82549_(m_20252_(partialTick).m_82490_(distance)));
    }

    public AABB m_20191_() {
        double half = this.width / 2.0;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half, m_20185_() + half, m_20186_() + this.height, m_20189_() + half);
    }

    public float m_20206_() {
        return this.height;
    }

    public boolean m_213877_() {
        return this.removed;
    }

    public boolean m_5833_() {
        return this.spectator;
    }

    /**
     * isPickable: plain entities can't be hit by the crosshair.
     */
    public boolean m_6087_() {
        return false;
    }

    public boolean m_6047_() {
        return this.crouching;
    }

    public boolean m_6069_() {
        return this.swimming;
    }

    /**
     * Places the entity, last tick's values included, as a teleport does.
     */
    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        this.position = new Vec3(x, y, z);
        this.oldPosition = this.position;
        setRot(yaw, pitch);
        this.f_19859_ = yaw;
        this.xRotO = pitch;
    }

    /**
     * Moves the entity within this tick; last tick's position stays for interpolation.
     */
    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void setRot(float yaw, float pitch) {
        this.yRot = yaw;
        this.xRot = pitch;
    }

    /**
     * Turns the view from the eye toward the point at once, last tick's view included.
     */
    public void lookAt(Vec3 point) {
        Vec3 delta = point.m_82546_(m_20299_(1.0F));
        double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        moveTo(m_20185_(), m_20186_(), m_20189_(), (float) Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_)),
                (float) Math.toDegrees(-Math.atan2(delta.f_82480_, horizontal)));
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    public void setCrouching(boolean crouching) {
        this.crouching = crouching;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    /**
     * Marks the entity removed and takes it out of its level.
     */
    public void remove() {
        this.removed = true;
        this.level.removeEntity(this);
    }

    /**
     * One game tick: this tick's values become last tick's.
     */
    public void tick() {
        this.oldPosition = this.position;
        this.f_19859_ = this.yRot;
        this.xRotO = this.xRot;
    }
}
