// Stand-in for Minecraft: the six faces of a block.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) {
        this.normal = new Vec3i(x, y, z);
    }

    /**
     * getNormal: the unit step out of this face.
     */
    public Vec3i m_122436_() {
        return this.normal;
    }
}
