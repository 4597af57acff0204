// Stand-in for Forge: answers which mod ids are loaded in this game.
package net.minecraftforge.fml;

import java.util.Collection;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private Set<String> loaded = Set.of();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    // Filled by ModLoader before any mod is constructed.
    void setLoaded(Collection<String> modIds) {
        loaded = Set.copyOf(modIds);
    }
}
