// Stand-in for Minecraft: the light lookup of the level renderer.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public final class LevelRenderer {
    private LevelRenderer() {
    }

    /**
     * getLightColor: packed block and sky light; open air has full sky light and no block light,
     * the inside of a solid block none.
     */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        return level.isSolid(pos) ? 0 : 15 << 20;
    }
}
