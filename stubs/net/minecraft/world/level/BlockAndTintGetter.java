// Stand-in for Minecraft: what the light lookup reads a level through.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter {
    boolean isSolid(BlockPos pos);
}
