// Stand-in for Minecraft's server level: a level of the server, with its players, biomes and forced chunks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final Holder<Biome> defaultBiome;
	/** Biomes painted over the default, one per 4×4×4 cell as the game keeps them. */
	private final Map<BlockPos, Holder<Biome>> biomes = new HashMap<>();
	private final Set<ChunkPos> forcedChunks = new LinkedHashSet<>();
	private final Set<ChunkPos> loadedChunks = new LinkedHashSet<>();
	private final DimensionDataStorage dataStorage;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Holder<Biome> defaultBiome) {
		super(dimension, false, server.registryAccess());
		this.server = server;
		this.defaultBiome = defaultBiome;
		this.dataStorage = new DimensionDataStorage(server.dataFolder(dimension));
	}

	public MinecraftServer getServer() {
		return server;
	}

	public List<ServerPlayer> players() {
		List<ServerPlayer> players = new ArrayList<>();
		for (Entity entity : entities) {
			if (entity instanceof ServerPlayer player) {
				players.add(player);
			}
		}
		return players;
	}

	/** Adds a new entity and tells the load listeners. */
	public boolean addFreshEntity(Entity entity) {
		// Always accepts, where Minecraft refuses an entity whose UUID is already in the level.
		addEntity(entity);
		for (ServerEntityEvents.Load listener : ServerEntityEvents.ENTITY_LOAD.listeners()) {
			listener.onLoad(entity, this);
		}
		return true;
	}

	public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
		ChunkPos pos = new ChunkPos(chunkX, chunkZ);
		return forced ? forcedChunks.add(pos) : forcedChunks.remove(pos);
	}

	public Set<ChunkPos> getForcedChunks() {
		return forcedChunks;
	}

	/** Loads the chunk (chunks hold no data of their own here). */
	public ChunkPos getChunk(int chunkX, int chunkZ) {
		ChunkPos pos = new ChunkPos(chunkX, chunkZ);
		loadedChunks.add(pos);
		return pos;
	}

	public DimensionDataStorage getDataStorage() {
		return dataStorage;
	}

	public Holder<Biome> getBiome(BlockPos pos) {
		return biomes.getOrDefault(cell(pos), defaultBiome);
	}

	public void setBiome(BlockPos pos, Holder<Biome> biome) {
		biomes.put(cell(pos), biome);
	}

	/** Painted biome cells, for saving. */
	public Map<BlockPos, Holder<Biome>> paintedBiomes() {
		return biomes;
	}

	private static BlockPos cell(BlockPos pos) {
		return new BlockPos(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
	}
}
