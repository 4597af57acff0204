// Stand-in for Minecraft: a level holding entities, solid blocks and a game time; sounds played in
// it are recorded so a run can print them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Level implements BlockAndTintGetter {
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Set<BlockPos> solidBlocks = new HashSet<>();
    private final List<PlayedSound> sounds = new ArrayList<>();
    private long gameTime;

    /**
     * getGameTime: one more each tick.
     */
    public long m_46467_() {
        return this.gameTime;
    }

    /**
     * getPlayerByUUID.
     */
    @Nullable
    public Player m_46003_(UUID uuid) {
        for (Entity entity : this.entities.values()) {
            if (entity instanceof Player player && player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /**
     * playLocalSound: recorded, not heard.
     */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        this.sounds.add(new PlayedSound(sound, new Vec3(x, y, z), volume, pitch));
    }

    public <T extends Entity> T add(T entity) {
        this.entities.put(entity.m_19879_(), entity);
        return entity;
    }

    public void removeEntity(Entity entity) {
        this.entities.remove(entity.m_19879_());
    }

    public Collection<Entity> entities() {
        return this.entities.values();
    }

    public void setSolid(BlockPos pos) {
        this.solidBlocks.add(pos);
    }

    @Override
    public boolean isSolid(BlockPos pos) {
        return this.solidBlocks.contains(pos);
    }

    public List<PlayedSound> sounds() {
        return this.sounds;
    }

    /**
     * The face of the nearest solid block the segment meets, else a MISS at its end (a miss has
     * no face; nothing reads it).
     */
    public BlockHitResult clip(Vec3 from, Vec3 to) {
        BlockHitResult nearest = null;
        for (BlockPos pos : this.solidBlocks) {
            BlockHitResult hit = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1).clip(from, to);
            if (hit != null && (nearest == null || from.m_82557_(hit.m_82450_()) < from.m_82557_(nearest.m_82450_()))) {
                nearest = hit;
            }
        }
        return nearest != null ? nearest : new BlockHitResult(to, Direction.UP, true);
    }

    /**
     * One game tick: every entity moves its last-tick values on, then the game time goes up.
     */
    public void tick() {
        for (Entity entity : List.copyOf(this.entities.values())) {
            entity.tick();
        }
        this.gameTime++;
    }

    public record PlayedSound(SoundEvent sound, Vec3 position, float volume, float pitch) {
    }
}
