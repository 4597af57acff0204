// Stand-in for Minecraft: the game client. It holds the level, the local player and what the
// crosshair is on, and runs what the game does each tick, on a key press and each frame, posting
// Forge's events on the way.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.nio.file.Path;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.bettercombat.client.BetterCombatMinecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final double ENTITY_REACH = 3.0;
    private static final double BLOCK_REACH = 4.5;
    private static Minecraft instance;

    /**
     * player / level / screen / hitResult.
     */
    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public Screen f_91080_;
    @Nullable
    public HitResult f_91077_;
    /**
     * gameRenderer / options.
     */
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Options f_91066_ = new Options();

    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final Map<UUID, PlayerRenderer> playerRenderers = new HashMap<>();
    private final Map<InteractionHand, Boolean> handsDrawn = new EnumMap<>(InteractionHand.class);

    public Minecraft() {
        instance = this;
    }

    /**
     * Starts the client as the launcher does: Forge loads the mods from the game folder first.
     * With Better Combat present the client carries its API.
     */
    public static Minecraft launch(Path gameDirectory, String... otherModIds) {
        ModLoader.load(gameDirectory, Dist.CLIENT, otherModIds);
        return ModList.get().isLoaded("bettercombat") ? new BetterCombatMinecraft() : new Minecraft();
    }

    /**
     * getInstance.
     */
    public static Minecraft m_91087_() {
        return instance;
    }

    /**
     * renderBuffers.
     */
    public RenderBuffers m_91269_() {
        return this.renderBuffers;
    }

    /**
     * getItemRenderer.
     */
    public ItemRenderer m_91291_() {
        return this.itemRenderer;
    }

    public void setLevel(@Nullable ClientLevel level, @Nullable LocalPlayer player) {
        this.f_91073_ = level;
        this.f_91074_ = player;
    }

    /**
     * One client tick: START, the level's tick, the crosshair pick, END.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (this.f_91073_ != null) {
            this.f_91073_.tick();
        }
        pick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * What the crosshair is on: an entity within 3 blocks and before any block, else the block
     * pick within 4.5, else a MISS.
     */
    public void pick() {
        LocalPlayer player = this.f_91074_;
        if (player == null || this.f_91073_ == null) {
            this.f_91077_ = null;
            return;
        }
        HitResult block = player.m_19907_(BLOCK_REACH, 1.0F, false);
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 reach = player.m_20252_(1.0F).m_82490_(ENTITY_REACH);
        double maxDistanceSqr = ENTITY_REACH * ENTITY_REACH;
        if (block.m_6662_() != HitResult.Type.MISS) {
            maxDistanceSqr = Math.min(maxDistanceSqr, eye.m_82557_(block.m_82450_()));
        }
        AABB box = player.m_20191_().m_82369_(reach).m_82400_(1.0);
        EntityHitResult entity = ProjectileUtil.m_37287_(player, eye, eye.m_82549_(reach), box,
                candidate -> !candidate.m_5833_() && candidate.m_6087_(), maxDistanceSqr);
        this.f_91077_ = entity != null ? entity : block;
    }

    /**
     * Presses a key for the hand, as the game does between ticks; an attack or use that no listener
     * cancelled swings the hand. Returns whether the press ended cancelled.
     */
    public boolean press(InputEvent.InteractionKeyMappingTriggered.Key key, InteractionHand hand) {
        pick();
        boolean cancelled = MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(key, hand));
        if (!cancelled && key != InputEvent.InteractionKeyMappingTriggered.Key.PICK_BLOCK && this.f_91074_ != null) {
            this.f_91074_.swing(hand);
        }
        return cancelled;
    }

    /**
     * One frame: each player in view drawn between RenderPlayerEvent.Pre and Post, the level
     * stage after entities with the view pose the game builds from the camera (-Z ahead, +X
     * right), then in first person each hand's RenderHandEvent. What this frame drew replaces what
     * the last one did.
     */
    public void renderFrame(float partialTick) {
        MultiBufferSource.BufferSource buffers = this.renderBuffers.m_110104_();
        buffers.clear();
        this.itemRenderer.drawn().clear();
        this.handsDrawn.clear();
        LocalPlayer player = this.f_91074_;
        if (player == null || this.f_91073_ == null) {
            return;
        }
        Camera camera = this.f_91063_.m_109153_();
        camera.setup(player, partialTick);
        boolean firstPerson = this.f_91066_.m_92176_().m_90612_();
        for (AbstractClientPlayer shown : this.f_91073_.m_6907_()) {
            if (shown == player && firstPerson) {
                continue;
            }
            PlayerRenderer renderer = playerRenderer(shown);
            if (!MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(shown, renderer))) {
                renderer.draw();
                MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(shown, renderer));
            }
        }
        PoseStack view = new PoseStack();
        view.m_252781_(Axis.f_252529_.m_252977_(camera.xRot()));
        view.m_252781_(Axis.f_252436_.m_252977_(camera.yRot() + 180.0F));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, view, camera, partialTick));
        buffers.m_109911_();
        if (firstPerson) {
            int light = LevelRenderer.m_109541_(this.f_91073_, BlockPos.m_274446_(camera.m_90583_()));
            for (InteractionHand hand : InteractionHand.values()) {
                float swing = hand == player.swingingHand() ? player.m_21324_(partialTick) : 0.0F;
                RenderHandEvent event = new RenderHandEvent(hand, new PoseStack(), buffers, light, partialTick, swing, player.m_21120_(hand));
                this.handsDrawn.put(hand, !MinecraftForge.EVENT_BUS.post(event));
            }
            buffers.m_109911_();
        }
    }

    public PlayerRenderer playerRenderer(AbstractClientPlayer player) {
        return this.playerRenderers.computeIfAbsent(player.m_20148_(), uuid -> new PlayerRenderer());
    }

    /**
     * Whether the vanilla hand was drawn in the last first-person frame.
     */
    public Map<InteractionHand, Boolean> handsDrawn() {
        return this.handsDrawn;
    }
}
