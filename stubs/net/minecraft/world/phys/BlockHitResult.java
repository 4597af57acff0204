// Stand-in for Minecraft: a ray's hit on a block face, or a miss at the ray's end.
package net.minecraft.world.phys;

import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, boolean miss) {
        super(location);
        this.direction = direction;
        this.miss = miss;
    }

    @Override
    public Type m_6662_() {
        return this.miss ? Type.MISS : Type.BLOCK;
    }

    /**
     * getDirection: the face hit.
     */
    public Direction m_82434_() {
        return this.direction;
    }
}
