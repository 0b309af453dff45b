// Stand-in host: writes a world to a folder as JSON and reads it back (blocks, block entities, entities, biomes, forced chunks, saved data, players).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;

/**
 * Saves each level of the server as one JSON file per dimension and each online player as
 * players/<uuid>.json, and reads them back into a running server. This differs from Minecraft,
 * which keeps chunks in binary NBT region files and player data in NBT .dat files rather than JSON
 * text.
 */
final class WorldStorage {
	static void save(MinecraftServer server, Path folder) {
		for (ServerLevel level : server.getAllLevels()) {
			JsonObject json = new JsonObject();
			JsonArray blocks = new JsonArray();
			level.blocks().forEach((pos, state) -> {
				JsonObject block = new JsonObject();
				block.add("pos", pos(pos));
				block.addProperty("state", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
				JsonObject properties = new JsonObject();
				state.getValues().forEach((property, value) -> properties.addProperty(property.getName(), name(value)));
				block.add("properties", properties);
				blocks.add(block);
			});
			json.add("blocks", blocks);
			JsonArray blockEntities = new JsonArray();
			level.blockEntities().forEach((pos, blockEntity) -> {
				TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
				blockEntity.save(output);
				JsonObject saved = new JsonObject();
				saved.add("pos", pos(pos));
				saved.add("data", output.buildResult().toJson());
				blockEntities.add(saved);
			});
			json.add("block_entities", blockEntities);
			JsonArray entities = new JsonArray();
			for (Entity entity : level.getAllEntities()) {
				TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
				if (!(entity instanceof Player) && entity.save(output)) {
					entities.add(output.buildResult().toJson());
				}
			}
			json.add("entities", entities);
			JsonArray biomes = new JsonArray();
			level.paintedBiomes().forEach((cell, biome) -> {
				JsonObject painted = new JsonObject();
				painted.add("cell", pos(cell));
				painted.addProperty("biome", ((Holder.Reference<Biome>) biome).key().identifier().toString());
				biomes.add(painted);
			});
			json.add("biomes", biomes);
			JsonArray forced = new JsonArray();
			for (ChunkPos chunk : level.getForcedChunks()) {
				JsonArray pair = new JsonArray();
				pair.add(chunk.x());
				pair.add(chunk.z());
				forced.add(pair);
			}
			json.add("forced", forced);
			write(levelFile(server, level.dimension()), json);
			level.getDataStorage().saveAll();
		}
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			savePlayer(folder, player);
		}
	}

	static void loadLevels(MinecraftServer server, Path folder) {
		for (ServerLevel level : server.getAllLevels()) {
			Path file = levelFile(server, level.dimension());
			if (!Files.exists(file)) {
				continue;
			}
			JsonObject json = read(file);
			for (JsonElement element : json.getAsJsonArray("blocks")) {
				JsonObject block = element.getAsJsonObject();
				Block type = BuiltInRegistries.BLOCK.getValue(Identifier.parse(block.get("state").getAsString()));
				BlockState state = type.defaultBlockState();
				for (Property<?> property : type.getStateDefinition().getProperties()) {
					state = withValue(state, property, block.getAsJsonObject("properties").get(property.getName()).getAsString());
				}
				// Placed as saved, so neighbours do not reshape against half-loaded surroundings.
				level.setBlock(pos(block.getAsJsonArray("pos")), state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
			}
			for (JsonElement element : json.getAsJsonArray("block_entities")) {
				JsonObject saved = element.getAsJsonObject();
				BlockEntity blockEntity = level.getBlockEntity(pos(saved.getAsJsonArray("pos")));
				if (blockEntity != null) {
					blockEntity.load(input(level, saved.getAsJsonObject("data")));
				}
			}
			for (JsonElement element : json.getAsJsonArray("entities")) {
				ValueInput input = input(level, element.getAsJsonObject());
				EntityType.by(input).flatMap(type -> EntityType.create(type, input, level, EntitySpawnReason.LOAD)).ifPresent(level::addFreshEntity);
			}
			var biomes = server.registryAccess().lookupOrThrow(Registries.BIOME);
			for (JsonElement element : json.getAsJsonArray("biomes")) {
				JsonObject painted = element.getAsJsonObject();
				BlockPos cell = pos(painted.getAsJsonArray("cell"));
				level.setBiome(new BlockPos(cell.getX() << 2, cell.getY() << 2, cell.getZ() << 2),
						biomes.getOrThrow(ResourceKey.create(Registries.BIOME, Identifier.parse(painted.get("biome").getAsString()))));
			}
			for (JsonElement element : json.getAsJsonArray("forced")) {
				level.setChunkForced(element.getAsJsonArray().get(0).getAsInt(), element.getAsJsonArray().get(1).getAsInt(), true);
			}
		}
	}

	static void savePlayer(Path folder, ServerPlayer player) {
		JsonObject json = new JsonObject();
		json.addProperty("dimension", player.level().dimension().identifier().toString());
		TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, player.level().registryAccess());
		player.saveWithoutId(output);
		json.add("entity", output.buildResult().toJson());
		JsonArray inventory = new JsonArray();
		for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
			inventory.add(ItemStack.OPTIONAL_CODEC.encode(player.getInventory().getItem(i)));
		}
		json.add("inventory", inventory);
		write(folder.resolve("players").resolve(player.getUUID() + ".json"), json);
	}

	static void loadPlayer(MinecraftServer server, Path folder, ServerPlayer player) {
		Path file = folder.resolve("players").resolve(player.getUUID() + ".json");
		if (!Files.exists(file)) {
			return;
		}
		JsonObject json = read(file);
		ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(json.get("dimension").getAsString())));
		if (level != null) {
			player.setLevel(level);
		}
		player.load(input(player.level(), json.getAsJsonObject("entity")));
		JsonArray inventory = json.getAsJsonArray("inventory");
		for (int i = 0; i < inventory.size(); i++) {
			player.getInventory().setItem(i, ItemStack.OPTIONAL_CODEC.decode(inventory.get(i)));
		}
	}

	private static ValueInput input(Level level, JsonObject json) {
		return TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), CompoundTag.fromJson(json));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String name) {
		for (T value : property.getPossibleValues()) {
			if (name(value).equals(name)) {
				return state.setValue(property, value);
			}
		}
		throw new IllegalArgumentException("No value " + name + " for " + property);
	}

	private static String name(Comparable<?> value) {
		return value instanceof StringRepresentable named ? named.getSerializedName() : value.toString();
	}

	private static JsonArray pos(BlockPos pos) {
		return Codec.INT.listOf().encode(List.of(pos.getX(), pos.getY(), pos.getZ())).getAsJsonArray();
	}

	private static BlockPos pos(JsonArray json) {
		return new BlockPos(json.get(0).getAsInt(), json.get(1).getAsInt(), json.get(2).getAsInt());
	}

	private static Path levelFile(MinecraftServer server, ResourceKey<Level> dimension) {
		return server.dataFolder(dimension).getParent().resolve("level.json");
	}

	private static JsonObject read(Path file) {
		try {
			return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void write(Path file, JsonObject json) {
		try {
			Files.createDirectories(file.getParent());
			Files.writeString(file, json.toString(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private WorldStorage() {
	}
}
