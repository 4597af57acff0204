/*
 * Runs one scripted press from start to finish and prints what the mod did. main reads key=value
 * arguments over its defaults, launches the game in the chosen folder with the listed mods, and
 * builds the world with buildScene. It then sets the held item, aim, camera and any mod state, and
 * presses one key. Next it alternates minecraft.tick() and renderFrame for up to 60 ticks. After
 * each frame the private formatters read what that tick and frame left behind: running animations,
 * sounds new since the last line, vanilla hands and arms drawn, quad counts, and items drawn at
 * the tip.
 */
package example;

import io.github.alrevio.gomugomuarms.client.animation.ArmAnimation;
import io.github.alrevio.gomugomuarms.client.animation.ArmAnimationManager;
import io.github.alrevio.gomugomuarms.client.animation.ElasticMotion;
import io.github.alrevio.gomugomuarms.client.compat.CompatibilityHooks;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

import net.bettercombat.api.AttackHand;
import net.bettercombat.client.BetterCombatMinecraft;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent.InteractionKeyMappingTriggered.Key;

import tschipp.carryon.common.carry.CarryOnDataManager;

/**
 * Does the game's part for one press: loads the mod through the Forge stand-in, builds a small
 * world, presses a key, then runs client ticks with a frame after each and prints what the mod did.
 * Arguments, each optional: key=attack|use held=none|block|shield aim=block|mob|air
 * view=first|third mods=bettercombat,carryon dir=GAME_FOLDER.
 */
public final class Example {
    /**
     * Lies in the plane z = 3.0, which is the near face of the solid block at (0, 65, 3). The
     * player stands at z 0.5, so the face is 3.0 - 0.5 = 2.5 blocks ahead. Tests compare attack
     * targets against this point.
     */
    public static final Vec3 BLOCK_FACE = new Vec3(0.5, 65.62, 3.0);
    /**
     * Same x and z as the mob placed at (2.5, 64.0, 2.5), one block above its feet. Both the local
     * player's mob aim and the other player's gaze use it.
     */
    public static final Vec3 MOB_CENTER = new Vec3(2.5, 65.0, 2.5);
    /**
     * Used for every rendered frame and every printed sample, so the reach shown on a line matches
     * the frame drawn just before it.
     */
    private static final float PARTIAL_TICK = 0.5F;

    private Example() {
    }

    /**
     * The local player with a solid block ahead (its face 2.5 blocks from the eye), a mob to the
     * front right, and another player watching the mob.
     */
    public static Scene buildScene(Minecraft minecraft) {
        ClientLevel level = new ClientLevel();
        // The block spans z 3 to 4, so its face toward the player is the BLOCK_FACE plane.
        level.setSolid(new BlockPos(0, 65, 3));
        LocalPlayer player = level.add(new LocalPlayer(level, "Steve"));
        // Yaw 0 faces +Z, so the player starts looking straight at the block.
        player.moveTo(0.5, 64.0, 0.5, 0.0F, 0.0F);
        LivingEntity mob = level.add(new LivingEntity(level, 0.6F, 1.95F, 1.74F));
        mob.moveTo(2.5, 64.0, 2.5, 180.0F, 0.0F);
        RemotePlayer other = level.add(new RemotePlayer(level, "Alex"));
        other.moveTo(5.5, 64.0, 0.5, 0.0F, 0.0F);
        // Aims the other player at the mob, so a swing from it has the mob in its line of view.
        other.lookAt(MOB_CENTER);
        // From here on, press, tick and the formatters below reach the level and player through
        // the client's fields, not through Scene.
        minecraft.setLevel(level, player);
        return new Scene(player, mob, other);
    }

    public static void main(String[] args) {
        // Every accepted option has a default here. The key set also serves as the list of allowed
        // names checked below, so a new option needs a default entry. The map is copied into a
        // HashMap because Map.of cannot be changed by put.
        Map<String, String> options = new HashMap<>(Map.of("key", "attack", "held", "none", "aim", "block",
                "view", "first", "mods", "", "dir", Path.of("target", "example-game").toString()));
        for (String arg : args) {
            // Splits only at the first '=', so a value may contain '='. For example, dir=a=b sets
            // dir to "a=b".
            String[] pair = arg.split("=", 2);
            // An argument with no '=' or with an unknown name stops the run before the game is
            // launched.
            if (pair.length != 2 || !options.containsKey(pair[0])) {
                throw new IllegalArgumentException("Unknown argument " + arg + "; expected one of " + options.keySet());
            }
            options.put(pair[0], pair[1]);
        }
        // "".split(",") would give one empty name, so an empty mods value becomes an empty array
        // instead.
        String[] mods = options.get("mods").isEmpty() ? new String[0] : options.get("mods").split(",");
        Minecraft minecraft = Minecraft.launch(Path.of(options.get("dir")), mods);
        System.out.println("config " + Path.of(options.get("dir"), "config", "gomugomuarms-client.toml"));

        Scene scene = buildScene(minecraft);
        LocalPlayer player = scene.player();
        // Any held value other than block or shield, including none, leaves the main hand as the
        // scene built it.
        switch (options.get("held")) {
            case "block" -> player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new BlockItem("stone")));
            case "shield" -> player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new Item("shield", UseAnim.BLOCK)));
            default -> { }
        }
        // Unknown aim values fall back to the block face. The air aim looks 2 up and 4 toward -Z
        // from the m_20299_(1.0F) point, away from the block and the mob, which are both on the +Z
        // side.
        switch (options.get("aim")) {
            case "mob" -> player.lookAt(MOB_CENTER);
            case "air" -> player.lookAt(player.m_20299_(1.0F).m_82520_(0.0, 2.0, -4.0));
            default -> player.lookAt(BLOCK_FACE);
        }
        // Only the exact value "third" changes the camera; anything else keeps the default.
        if (options.get("view").equals("third")) {
            minecraft.f_91066_.setCameraType(CameraType.THIRD_PERSON_BACK);
        }
        // The swing is set up only when the launched client is a BetterCombatMinecraft. It is a
        // main-hand attack with upswing 0.4, so the press that follows has a swing to track.
        if (minecraft instanceof BetterCombatMinecraft betterCombat) {
            betterCombat.setSwing(new AttackHand(0.4, false), 0.0F, 12);
        }
        // Carry state is set only when carryon was named in mods. This is the same carry(2.0F,
        // 1.0F) the carrying test uses.
        if (List.of(mods).contains("carryon")) {
            CarryOnDataManager.getCarryData(player).carry(2.0F, 1.0F);
        }

        // Any key value other than "use" presses attack.
        Key key = options.get("key").equals("use") ? Key.USE : Key.ATTACK;
        minecraft.press(key, InteractionHand.MAIN_HAND);
        // The crosshair type and location printed here are the ones the press acted on, before any
        // tick runs.
        System.out.println("pressed " + key + " holding " + player.m_21120_(InteractionHand.MAIN_HAND) + ", crosshair "
                + minecraft.f_91077_.m_6662_() + " at " + minecraft.f_91077_.m_82450_());

        Level level = player.m_9236_();
        // Counts how many entries of the level's growing sound list have already been printed.
        // Each line then shows only the tail added during its tick.
        int soundsSeen = 0;
        boolean otherSwung = false;
        int idleTicks = 0;
        // Stops after 60 ticks, or after three idle ticks in a row. The first idle tick triggers
        // the other player's swing and resets the count to 0, so the three idle ticks are counted
        // again from the swing.
        for (int tick = 1; tick <= 60 && idleTicks < 3; tick++) {
            minecraft.tick();
            // Rendering after the tick lets this line report the drawing of the state that tick
            // produced.
            minecraft.renderFrame(PARTIAL_TICK);
            List<Level.PlayedSound> sounds = level.sounds().subList(soundsSeen, level.sounds().size());
            soundsSeen = level.sounds().size();
            System.out.println(String.format(Locale.ROOT, "tick %2d | %s | sounds %s | vanilla hands drawn %s | quads %s | tip %s | %s", tick,
                    animations(minecraft), sounds(sounds), minecraft.handsDrawn(), minecraft.m_91269_().m_110104_().quadsByType(),
                    items(minecraft.m_91291_()), arms(minecraft)));
            // Idle means no animation exists for any player, not only for the local one.
            boolean idle = !ArmAnimationManager.all().iterator().hasNext();
            idleTicks = idle ? idleTicks + 1 : 0;
            // Once the press's animation is gone, the other player swings once.
            if (idle && !otherSwung) {
                scene.other().swing(InteractionHand.MAIN_HAND);
                otherSwung = true;
                idleTicks = 0;
            }
        }
    }

    private static String animations(Minecraft minecraft) {
        // Prints "no animation" when nothing runs.
        StringJoiner joiner = new StringJoiner(", ").setEmptyValue("no animation");
        for (ArmAnimation animation : ArmAnimationManager.all()) {
            // Looks up each animation's owner by playerId in the current level and casts it. An
            // owner that is not an AbstractClientPlayer would throw ClassCastException here.
            AbstractClientPlayer player = (AbstractClientPlayer) minecraft.f_91073_.m_46003_(animation.playerId());
            // Samples at the level time and PARTIAL_TICK, then passes the sample through
            // CompatibilityHooks.sample. This is the step where Better Combat's swing replaces the
            // plain timing, and it matches what the renderer drew.
            ElasticMotion.Sample sample = CompatibilityHooks.sample(player, animation, animation.sample(minecraft.f_91073_.m_46467_(), PARTIAL_TICK));
            joiner.add(String.format(Locale.ROOT, "%s %s %s %s reach %.2f to %s", player.name(), animation.kind(), animation.hand(),
                    sample.phase(), sample.extension(), animation.resolveTarget(minecraft.f_91073_, PARTIAL_TICK)));
        }
        return joiner.toString();
    }

    private static String sounds(List<Level.PlayedSound> sounds) {
        // Prints "-" when no sound was played during the tick.
        StringJoiner joiner = new StringJoiner(", ").setEmptyValue("-");
        sounds.forEach(sound -> joiner.add(String.format(Locale.ROOT, "%s volume %.2f pitch %.2f", sound.sound(), sound.volume(), sound.pitch())));
        return joiner.toString();
    }

    private static String items(ItemRenderer itemRenderer) {
        StringJoiner joiner = new StringJoiner(", ").setEmptyValue("-");
        // Lists each item drawn during the last frame with its display context.
        itemRenderer.drawn().forEach(item -> joiner.add(item.stack() + " " + item.context()));
        return joiner.toString();
    }

    private static String arms(Minecraft minecraft) {
        StringJoiner joiner = new StringJoiner(", ");
        for (AbstractClientPlayer shown : minecraft.f_91073_.m_6907_()) {
            PlayerRenderer.DrawnArms drawn = minecraft.playerRenderer(shown).lastDrawn();
            // Players whose renderer has no last drawn arms are skipped. The local player is also
            // skipped when the camera check on minecraft.f_91066_ holds.
            if (drawn != null && (shown != minecraft.f_91074_ || !minecraft.f_91066_.m_92176_().m_90612_())) {
                joiner.add(String.format("%s drawn with right arm/sleeve %b/%b left %b/%b", shown.name(), drawn.rightArm(),
                        drawn.rightSleeve(), drawn.leftArm(), drawn.leftSleeve()));
            }
        }
        return joiner.toString();
    }

    /**
     * Holds the entities buildScene made, so callers can aim at, move, swing or remove them later.
     */
    public record Scene(LocalPlayer player, LivingEntity mob, RemotePlayer other) {
    }
}
