/*
 * Base fixture for the game tests. Before each test it launches the client into a fresh JUnit
 * temporary folder, clears ArmAnimationManager and builds the Example scene. Subclasses call start
 * again with mod names to relaunch with those mods. They drive input with press and ticks, render
 * and read vertices with frame, and edit the TOML file in place with config. The animation
 * registry is reached through static calls, so start clears it on every launch, or animations from
 * an earlier client would leak into the next test.
 */
package io.github.alrevio.gomugomuarms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.Example;

import io.github.alrevio.gomugomuarms.client.animation.ArmAnimation;
import io.github.alrevio.gomugomuarms.client.animation.ArmAnimationManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent.InteractionKeyMappingTriggered.Key;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the game stand-in with the mod loaded and the example's world, for each test.
 */
abstract class GameTest {
    /**
     * A new folder for each test, so each launch writes a fresh default config file.
     */
    @TempDir
    Path gameDirectory;
    Minecraft minecraft;
    Example.Scene scene;

    @BeforeEach
    void startGame() {
        start();
    }

    void start(String... otherMods) {
        minecraft = Minecraft.launch(gameDirectory, otherMods);
        ArmAnimationManager.clear();
        scene = Example.buildScene(minecraft);
    }

    LocalPlayer player() {
        return scene.player();
    }

    ArmAnimation animation() {
        // Looks up the local player's animation by m_20148_(). Tests treat null as no animation.
        return ArmAnimationManager.get(player().m_20148_());
    }

    Vec3 target(ArmAnimation animation) {
        // Partial tick 0 keeps targets at tick-aligned positions that tests can state exactly.
        return animation.resolveTarget(minecraft.f_91073_, 0.0F);
    }

    void press(Key key) {
        minecraft.press(key, InteractionHand.MAIN_HAND);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            minecraft.tick();
        }
    }

    List<Level.PlayedSound> sounds() {
        // This is the level's live list, so tests may clear it, and later plays append to it.
        return minecraft.f_91073_.sounds();
    }

    List<MultiBufferSource.Vertex> frame() {
        minecraft.renderFrame(0.0F);
        // Returns the vertices the buffer source recorded for the frame just rendered at partial
        // tick 0.
        return minecraft.m_91269_().m_110104_().drawn();
    }

    /**
     * Edits one key of the config file and reloads it, as Forge does when the file changes.
     */
    void config(String key, String value) {
        Path file = gameDirectory.resolve("config/gomugomuarms-client.toml");
        try {
            // With (?m), ^ and $ match at each line, so only the "key = ..." line changes and $1
            // keeps its indentation. The value is written as given, so string values must carry
            // their own quotes, and a key that is absent leaves the file unchanged.
            Files.writeString(file, Files.readString(file).replaceAll("(?m)^(\\s*" + key + ") = .*$", "$1 = " + value));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        // Without the reload, running code would keep the old values.
        ModLoader.reloadConfigs();
    }

    static void assertNear(Vec3 expected, Vec3 actual) {
        // Passes when the points are within 1.0E-3 of each other; the message is built only on
        // failure.
        assertEquals(0.0, expected.m_82554_(actual), 1.0E-3, () -> "expected " + expected + " but was " + actual);
    }
}
