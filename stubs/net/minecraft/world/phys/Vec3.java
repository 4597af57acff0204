// Stand-in for Minecraft: an immutable double vector, with the maths the mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;

/**
 * Immutable double vector; every operation returns a new instance.
 */
public class Vec3 implements Position {
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);

    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    @Override
    public double x() {
        return this.f_82479_;
    }

    @Override
    public double y() {
        return this.f_82480_;
    }

    @Override
    public double z() {
        return this.f_82481_;
    }

    /**
     * directionFromRotation: yaw 0 looks toward +Z and yaw 90 toward -X; pitch 90 looks straight
     * down.
     */
    public static Vec3 m_82498_(float pitch, float yaw) {
        // Uses exact double trigonometry, whereas Minecraft computes this with its float sine
        // table, so results can differ slightly.
        double pitchRadians = Math.toRadians(pitch);
        double yawRadians = Math.toRadians(yaw);
        double horizontal = Math.cos(pitchRadians);
        return new Vec3(-Math.sin(yawRadians) * horizontal, -Math.sin(pitchRadians), Math.cos(yawRadians) * horizontal);
    }

    /**
     * atLowerCornerOf.
     */
    public static Vec3 m_82528_(Vec3i vec) {
        return new Vec3(vec.getX(), vec.getY(), vec.getZ());
    }

    public Vec3 m_82549_(Vec3 other) {
        return m_82520_(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(this.f_82479_ + x, this.f_82480_ + y, this.f_82481_ + z);
    }

    public Vec3 m_82546_(Vec3 other) {
        return m_82520_(-other.f_82479_, -other.f_82480_, -other.f_82481_);
    }

    public Vec3 m_82490_(double factor) {
        return new Vec3(this.f_82479_ * factor, this.f_82480_ * factor, this.f_82481_ * factor);
    }

    /**
     * normalize; a (near) zero vector stays zero.
     */
    public Vec3 m_82541_() {
        double length = Math.sqrt(m_82556_());
        return length < 1.0E-4 ? ZERO : m_82490_(1.0 / length);
    }

    /**
     * cross.
     */
    public Vec3 m_82537_(Vec3 other) {
        return new Vec3(this.f_82480_ * other.f_82481_ - this.f_82481_ * other.f_82480_,
                this.f_82481_ * other.f_82479_ - this.f_82479_ * other.f_82481_,
                this.f_82479_ * other.f_82480_ - this.f_82480_ * other.f_82479_);
    }

    public double m_82554_(Vec3 other) {
        return Math.sqrt(m_82557_(other));
    }

    public double m_82557_(Vec3 other) {
        return m_82546_(other).m_82556_();
    }

    public double m_82556_() {
        return this.f_82479_ * this.f_82479_ + this.f_82480_ * this.f_82480_ + this.f_82481_ * this.f_82481_;
    }

    @Override
    public String toString() {
        // Rounds to two decimals, unlike Minecraft, which prints each component at full precision.
        return String.format("(%.2f, %.2f, %.2f)", this.f_82479_, this.f_82480_, this.f_82481_);
    }
}
