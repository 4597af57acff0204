// Stand-in for Minecraft: an axis-aligned box, with a segment clip for the ray picks.
package net.minecraft.world.phys;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    /**
     * expandTowards: stretches the box along the vector, on the side it points to.
     */
    public AABB m_82369_(Vec3 by) {
        return new AABB(this.minX + Math.min(0.0, by.f_82479_), this.minY + Math.min(0.0, by.f_82480_), this.minZ + Math.min(0.0, by.f_82481_),
                this.maxX + Math.max(0.0, by.f_82479_), this.maxY + Math.max(0.0, by.f_82480_), this.maxZ + Math.max(0.0, by.f_82481_));
    }

    /**
     * inflate: grows every side by the amount.
     */
    public AABB m_82400_(double amount) {
        return new AABB(this.minX - amount, this.minY - amount, this.minZ - amount, this.maxX + amount, this.maxY + amount, this.maxZ + amount);
    }

    public boolean intersects(AABB other) {
        return this.minX < other.maxX && this.maxX > other.minX && this.minY < other.maxY && this.maxY > other.minY
                && this.minZ < other.maxZ && this.maxZ > other.minZ;
    }

    public boolean contains(Vec3 point) {
        return point.f_82479_ >= this.minX && point.f_82479_ < this.maxX && point.f_82480_ >= this.minY
                && point.f_82480_ < this.maxY && point.f_82481_ >= this.minZ && point.f_82481_ < this.maxZ;
    }

    /**
     * Where the segment from..to first enters this box and through which face, or null when it
     * misses it or starts inside.
     */
    @Nullable
    public BlockHitResult clip(Vec3 from, Vec3 to) {
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double[] min = {this.minX, this.minY, this.minZ};
        double[] max = {this.maxX, this.maxY, this.maxZ};
        Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
        double enter = 0.0;
        double exit = 1.0;
        Direction face = null;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return null;
                }
                continue;
            }
            double near = ((delta[axis] > 0 ? min[axis] : max[axis]) - start[axis]) / delta[axis];
            double far = ((delta[axis] > 0 ? max[axis] : min[axis]) - start[axis]) / delta[axis];
            if (near > enter) {
                enter = near;
                // A ray going +X enters through the west face, and so on.
                face = faces[axis][delta[axis] > 0 ? 0 : 1];
            }
            exit = Math.min(exit, far);
            if (enter > exit) {
                return null;
            }
        }
        if (face == null) {
            return null;
        }
        Vec3 hit = new Vec3(start[0] + delta[0] * enter, start[1] + delta[1] * enter, start[2] + delta[2] * enter);
        return new BlockHitResult(hit, face, false);
    }
}
