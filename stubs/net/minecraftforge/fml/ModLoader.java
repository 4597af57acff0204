// Stand-in for Forge's loader: finds mods through META-INF/mods.toml, constructs them, registers their subscribers and loads their configs.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoader {
    /**
     * One bus is shared by every mod here, while Forge gives each mod its own mod event bus.
     */
    public static final EventBus MOD_BUS = new EventBus();

    private static final List<ModConfig> LOADED_CONFIGS = new ArrayList<>();

    private ModLoader() {
    }

    public static void load(Path gameDirectory, Dist dist, String... otherModIds) {
        // A fresh game start, so one JVM can load several times.
        MinecraftForge.EVENT_BUS.clear();
        MOD_BUS.clear();
        ModLoadingContext.get().clear();
        LOADED_CONFIGS.clear();

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<Path, List<String>> modsByRoot = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                modsByRoot.put(classpathRoot(url), readModIds(url));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Set<String> loaded = new LinkedHashSet<>(Arrays.asList(otherModIds));
        modsByRoot.values().forEach(loaded::addAll);
        ModList.get().setLoaded(loaded);

        for (Map.Entry<Path, List<String>> entry : modsByRoot.entrySet()) {
            List<Class<?>> classes = scanClasses(entry.getKey(), loader);
            for (String modId : entry.getValue()) {
                construct(modId, classes);
                for (Class<?> type : classes) {
                    Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                    // A subscriber must name this mod id to be registered, so one left at the
                    // default empty modid never is; Forge falls back to the id of the mod being
                    // loaded.
                    if (subscriber != null && subscriber.modid().equals(modId)
                            && Arrays.asList(subscriber.value()).contains(dist)) {
                        (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(type);
                    }
                }
            }
        }

        Path configDir = gameDirectory.resolve("config");
        // SERVER configs load here from the same config folder as the rest, while Forge loads them
        // per world from its serverconfig folder when a server starts.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (dist == Dist.DEDICATED_SERVER && config.getType() == ModConfig.Type.CLIENT) {
                continue;
            }
            config.load(configDir);
            LOADED_CONFIGS.add(config);
        }
    }

    // Stands for Forge's file watcher: re-reads every loaded config file.
    public static void reloadConfigs() {
        // Runs on the caller's thread and posts no config event, whereas Forge reloads from its
        // watcher thread and fires a reloading event on the mod bus.
        LOADED_CONFIGS.forEach(ModConfig::reload);
    }

    private static List<String> readModIds(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            List<String> ids = new ArrayList<>();
            if (mods != null) {
                mods.forEach(mod -> ids.add(mod.get("modId")));
            }
            return ids;
        }
    }

    // The directory or jar that holds META-INF/mods.toml.
    private static Path classpathRoot(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException e) {
                    // Opened by an earlier load; Path.of finds it.
                }
            }
            return Path.of(uri).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Class<?>> scanClasses(Path root, ClassLoader loader) {
        try (Stream<Path> files = Files.walk(root)) {
            List<Class<?>> classes = new ArrayList<>();
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                name = name.substring(0, name.length() - ".class".length());
                if (name.endsWith("module-info") || name.endsWith("package-info")) {
                    continue;
                }
                try {
                    classes.add(Class.forName(name, false, loader));
                } catch (ClassNotFoundException | LinkageError e) {
                    // Not loadable here (a missing optional dependency); Forge would skip it too.
                }
            }
            return classes;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void construct(String modId, List<Class<?>> classes) {
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                try {
                    type.getConstructor().newInstance();
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Failed to construct mod " + modId, e);
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class next to its mods.toml");
    }
}
