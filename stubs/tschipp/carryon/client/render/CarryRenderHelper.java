// Stand-in for Carry On: the rendered size of what a player carries.
package tschipp.carryon.client.render;

import net.minecraft.world.entity.player.Player;

import tschipp.carryon.common.carry.CarryOnDataManager;

public final class CarryRenderHelper {
    private CarryRenderHelper() {
    }

    public static float getRenderWidth(Player player) {
        return CarryOnDataManager.getCarryData(player).width();
    }

    public static float getRenderHeight(Player player) {
        return CarryOnDataManager.getCarryData(player).height();
    }
}
