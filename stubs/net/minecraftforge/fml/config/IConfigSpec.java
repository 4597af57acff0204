// Stand-in for Forge: a config spec that a mod registers; ModConfig fixes its file through it.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    // Fixes the config in place and serves values from it; returns whether anything changed.
    boolean accept(CommentedConfig config);
}
