// Stand-in for Forge: one registered config, its spec and its TOML file in the config folder.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String fileName;
    private CommentedFileConfig file;

    public ModConfig(Type type, IConfigSpec<?> spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    // Opens <configDir>/<fileName>; a missing file is created, then filled with the defaults.
    public void load(Path configDir) {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (file != null) {
            file.close();
        }
        file = CommentedFileConfig.builder(configDir.resolve(fileName), TomlFormat.instance())
                .preserveInsertionOrder().sync().build();
        reload();
    }

    // Re-reads the file (what Forge's file watcher does on a change) and saves any correction.
    public void reload() {
        file.load();
        if (spec.accept(file)) {
            file.save();
        }
    }
}
