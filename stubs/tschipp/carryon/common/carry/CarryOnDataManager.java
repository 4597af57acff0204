// Stand-in for Carry On: each player's carry data.
package tschipp.carryon.common.carry;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public final class CarryOnDataManager {
    private static final Map<Player, CarryOnData> DATA = new WeakHashMap<>();

    private CarryOnDataManager() {
    }

    public static CarryOnData getCarryData(Player player) {
        // Keeps one live object per player in memory, so changes stick without being written back;
        // Carry On rebuilds the data from the player's stored data instead.
        return DATA.computeIfAbsent(player, key -> new CarryOnData());
    }
}
