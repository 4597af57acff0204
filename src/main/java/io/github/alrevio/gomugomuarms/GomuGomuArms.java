/*
 * Serves as the mod's entry class: its constructor registers the client config spec, and its
 * constants and logger are shared across the mod.
 */
package io.github.alrevio.gomugomuarms;

import com.mojang.logging.LogUtils;

import io.github.alrevio.gomugomuarms.client.ClientConfig;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(GomuGomuArms.MOD_ID)
public final class GomuGomuArms {
    public static final String MOD_ID = "gomugomuarms";
    public static final String MOD_NAME = "Gomu Gomu Arms";
    public static final String VERSION = "0.2.4";
    public static final Logger LOGGER = LogUtils.getLogger();

    public GomuGomuArms() {
        // Registering under the CLIENT type with this name gives a file called
        // gomugomuarms-client.toml.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, MOD_ID + "-client.toml");
    }
}
