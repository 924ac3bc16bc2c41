// Stand-in for Minecraft's ServerLevel: a level that the server ticks, with its chunks and players, saved as one tag:
// the placed blocks and their block entities by position, the chunks' attachments by packed position, and the entities
// other than players.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return this.server.registryAccess();
    }

    /**
     * Always 0 in this stub, unlike the game, where it is the world's seed.
     */
    public long getSeed() {
        return 0L;
    }

    public ServerChunkCache getChunkSource() {
        return this.chunkSource;
    }

    public LevelChunk getChunk(int x, int z) {
        return this.chunkSource.getChunk(x, z);
    }

    public boolean hasChunkAt(BlockPos pos) {
        return this.chunkSource.getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null;
    }

    @Override
    public List<ServerPlayer> players() {
        return super.players().stream().map(ServerPlayer.class::cast).toList();
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        this.gameTime++;
        this.chunkSource.tick();
        tickEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    /** Unloads every chunk, as the game does when it closes a level. */
    public void close() {
        this.chunkSource.loadedChunks().forEach(this.chunkSource::unload);
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(this));
    }

    public CompoundTag save() {
        CompoundTag blocks = new CompoundTag();
        // Only each block's id is saved, and load places that block's default state, so state
        // properties are lost; the game saves whole block states with their chunks.
        this.blocks.forEach((pos, state) -> blocks.putString(key(pos), BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString()));
        CompoundTag blockEntities = new CompoundTag();
        this.blockEntities.forEach((pos, blockEntity) -> {
            TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registryAccess());
            blockEntity.saveWithoutMetadata(output);
            blockEntities.put(key(pos), output.buildResult());
        });
        CompoundTag chunks = new CompoundTag();
        this.chunkSource.saved.forEach((pos, attachments) -> chunks.put(Long.toString(pos), attachments));
        for (LevelChunk chunk : this.chunkSource.loadedChunks()) {
            CompoundTag attachments = chunk.serializeAttachments(registryAccess());
            if (attachments.size() > 0) chunks.put(Long.toString(chunk.getPos().pack()), attachments);
        }
        CompoundTag entities = new CompoundTag();
        for (Entity entity : getAllEntities()) {
            TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registryAccess());
            if (!(entity instanceof Player) && entity.save(output)) entities.put(entity.getUUID().toString(), output.buildResult());
        }
        CompoundTag tag = new CompoundTag();
        tag.putLong("Time", this.gameTime);
        tag.put("Blocks", blocks);
        tag.put("BlockEntities", blockEntities);
        tag.put("Chunks", chunks);
        tag.put("Entities", entities);
        return tag;
    }

    private static String key(BlockPos pos) {
        return pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    private static BlockPos pos(String key) {
        String[] xyz = key.split(",");
        return new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
    }

    /** Unknown blocks and entity types are skipped, as the game drops what no mod provides any more. */
    public void load(CompoundTag tag) {
        this.gameTime = tag.getLongOr("Time", 0L);
        tag.getCompound("Blocks").ifPresent(blocks -> blocks.keySet().forEach(key -> {
            Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(blocks.getStringOr(key, "")));
            if (block != null) setBlock(pos(key), block.defaultBlockState(), Block.UPDATE_ALL);
        }));
        // Placing a block made its block entity; that reads back what it saved.
        tag.getCompound("BlockEntities").ifPresent(blockEntities -> blockEntities.keySet().forEach(key -> {
            BlockEntity blockEntity = getBlockEntity(pos(key));
            if (blockEntity != null) blockEntity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registryAccess(), blockEntities.getCompound(key).orElseThrow()));
        }));
        tag.getCompound("Chunks").ifPresent(chunks -> chunks.keySet().forEach(key -> this.chunkSource.saved.put(Long.parseLong(key), chunks.getCompound(key).orElseThrow())));
        tag.getCompound("Entities").ifPresent(entities -> entities.keySet().forEach(key -> {
            CompoundTag data = entities.getCompound(key).orElseThrow();
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(data.getStringOr("id", "")));
            Entity entity = type == null ? null : type.create(this, EntitySpawnReason.LOAD);
            if (entity == null) return;
            entity.load(TagValueInput.create(ProblemReporter.DISCARDING, registryAccess(), data));
            addFreshEntity(entity);
        }));
    }
}
