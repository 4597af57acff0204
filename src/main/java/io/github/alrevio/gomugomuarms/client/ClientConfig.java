/*
 * Declares every client-side setting as a typed, bounded entry in one ForgeConfigSpec, grouped
 * into rendering, animation, compatibility and sound sections. A static initializer builds the
 * spec and the single ClientConfig instance together. The rest of the mod reads settings through
 * ClientConfig.INSTANCE fields with get(), and the spec is what GomuGomuArms registers as the
 * client TOML.
 */
package io.github.alrevio.gomugomuarms.client;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class ClientConfig {
    /**
     * Both are assigned once, in the static block, from the same builder pass, so the value
     * handles held by INSTANCE belong to SPEC.
     */
    public static final ClientConfig INSTANCE;
    public static final ForgeConfigSpec SPEC;

    /**
     * Field declaration order does not decide the TOML section; the push active when each field is
     * defined in the constructor does, so soundEnabled and longStretchThreshold live under sound,
     * and armWidth and maxVisualDistance under rendering.
     */
    public final ForgeConfigSpec.BooleanValue firstPersonEnabled;
    public final ForgeConfigSpec.BooleanValue thirdPersonEnabled;
    public final ForgeConfigSpec.BooleanValue replaceOriginalThirdPersonArm;
    public final ForgeConfigSpec.BooleanValue renderHeldItemAtTip;
    public final ForgeConfigSpec.BooleanValue soundEnabled;
    public final ForgeConfigSpec.DoubleValue firstPersonOverlayOpacity;
    public final ForgeConfigSpec.DoubleValue firstPersonOverlayWidthScale;

    public final ForgeConfigSpec.IntValue stretchTicks;
    public final ForgeConfigSpec.IntValue contactTicks;
    public final ForgeConfigSpec.IntValue retractTicks;
    public final ForgeConfigSpec.DoubleValue jellyStrength;
    public final ForgeConfigSpec.DoubleValue armWidth;
    public final ForgeConfigSpec.DoubleValue maxVisualDistance;
    public final ForgeConfigSpec.DoubleValue longStretchThreshold;
    public final ForgeConfigSpec.DoubleValue airPunchDistance;

    public final ForgeConfigSpec.BooleanValue carryOnRoutingEnabled;
    public final ForgeConfigSpec.DoubleValue carryOnRoutePadding;
    public final ForgeConfigSpec.BooleanValue betterCombatEffectOnly;
    public final ForgeConfigSpec.BooleanValue betterCombatTimelineSync;
    public final ForgeConfigSpec.IntValue trailCopies;
    public final ForgeConfigSpec.DoubleValue trailOpacity;
    public final ForgeConfigSpec.DoubleValue trailLag;
    public final ForgeConfigSpec.DoubleValue trailWidthScale;

    static {
        // configure runs the private constructor with a fresh builder, then builds the spec from
        // everything that was defined and returns both as a pair.
        Pair<ClientConfig, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(ClientConfig::new);
        INSTANCE = pair.getLeft();
        SPEC = pair.getRight();
    }

    /**
     * Each push opens a named section and each pop closes it; an unbalanced pair would nest the
     * later keys under the wrong section. The text given to comment is written above its key in
     * the config file.
     */
    private ClientConfig(ForgeConfigSpec.Builder builder) {
        builder.push("rendering");
        firstPersonEnabled = builder
                .comment("Keep the normal first-person hand swing and add an elastic extension toward the crosshair.")
                .define("firstPersonEnabled", true);
        thirdPersonEnabled = builder.comment("Render elastic arms on players in third person.")
                .define("thirdPersonEnabled", true);
        replaceOriginalThirdPersonArm = builder
                .comment("Hide the vanilla arm and sleeve while this mod owns the third-person arm body.")
                .define("replaceOriginalThirdPersonArm", true);
        renderHeldItemAtTip = builder
                .comment("Render the held item at the end of the first-person elastic arm in full-arm mode.")
                .define("renderHeldItemAtTip", true);
        firstPersonOverlayOpacity = builder
                .comment("Opacity of the additive first-person elastic fist/body while the normal hand keeps swinging.")
                .defineInRange("firstPersonOverlayOpacity", 0.90D, 0.20D, 1.00D);
        firstPersonOverlayWidthScale = builder
                .comment("Width multiplier for the additive first-person elastic extension.")
                .defineInRange("firstPersonOverlayWidthScale", 0.72D, 0.45D, 1.40D);
        armWidth = builder.comment("Base arm width in world units.")
                .defineInRange("armWidth", 0.18D, 0.10D, 0.50D);
        maxVisualDistance = builder
                .comment("Maximum distance used only when inferring remote-player targets.")
                .defineInRange("maxVisualDistance", 16.0D, 2.0D, 64.0D);
        builder.pop();

        builder.push("animation");
        stretchTicks = builder.comment("Ticks spent extending when no external combat timeline is available.")
                .defineInRange("stretchTicks", 5, 1, 10);
        // Only contactTicks may be 0, which means no hold at the target, whereas stretchTicks
        // needs at least 1 and retractTicks at least 2.
        contactTicks = builder.comment("Ticks held at the target when no external combat timeline is available.")
                .defineInRange("contactTicks", 2, 0, 5);
        retractTicks = builder.comment("Ticks spent retracting with jelly wobble.")
                .defineInRange("retractTicks", 7, 2, 30);
        airPunchDistance = builder
                .comment("Visual reach used when an attack click misses every block/entity; the fist still punches toward the crosshair.")
                .defineInRange("airPunchDistance", 3.5D, 1.5D, 12.0D);
        jellyStrength = builder.comment("Amount of length/width wobble during retraction.")
                .defineInRange("jellyStrength", 0.75D, 0.0D, 1.5D);
        builder.pop();

        builder.push("compatibility");
        carryOnRoutingEnabled = builder
                .comment("When Carry On is loaded, route the elastic arm around the carried object instead of competing with its render.")
                .define("carryOnRoutingEnabled", true);
        carryOnRoutePadding = builder.comment("Extra side clearance around Carry On's carried object anchor.")
                .defineInRange("carryOnRoutePadding", 0.18D, 0.02D, 0.70D);
        betterCombatEffectOnly = builder
                .comment("When Better Combat is loaded, preserve its hand animation and add a translucent elastic fist/body plus jelly trails.")
                .define("betterCombatEffectOnly", true);
        betterCombatTimelineSync = builder
                .comment("Read Better Combat's public swing progress through reflection and align the trail to its combo timing.")
                .define("betterCombatTimelineSync", true);
        trailCopies = builder
                .comment("Number of translucent jelly afterimages behind the additive elastic fist.")
                .defineInRange("trailCopies", 4, 1, 8);
        trailOpacity = builder.comment("Maximum alpha of the nearest jelly afterimage.")
                .defineInRange("trailOpacity", 0.28D, 0.05D, 0.80D);
        trailLag = builder.comment("Timeline distance between jelly afterimages.")
                .defineInRange("trailLag", 0.055D, 0.01D, 0.20D);
        trailWidthScale = builder.comment("Width multiplier for effect-only jelly trails.")
                .defineInRange("trailWidthScale", 0.58D, 0.30D, 1.30D);
        builder.pop();

        builder.push("sound");
        soundEnabled = builder
                .comment("Play lightweight vanilla rubber/slime-like sounds when this mod owns the arm body.")
                .define("soundEnabled", true);
        longStretchThreshold = builder.comment("Distance at which the stronger long-stretch sound is used.")
                .defineInRange("longStretchThreshold", 6.0D, 1.0D, 64.0D);
        builder.pop();
    }
}
