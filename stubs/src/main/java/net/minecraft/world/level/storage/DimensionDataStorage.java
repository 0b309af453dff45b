// Stand-in for Minecraft's saved data storage: one JSON file per saved data type in a folder.
package net.minecraft.world.level.storage;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

public final class DimensionDataStorage {
	private final @Nullable Path folder;
	private final Map<Identifier, SavedData> cache = new HashMap<>();
	private final Map<Identifier, SavedDataType<?>> types = new HashMap<>();

	public DimensionDataStorage(@Nullable Path folder) {
		this.folder = folder;
	}

	/** The data of that type: cached, else read from its file, else made fresh. */
	@SuppressWarnings("unchecked")
	public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
		SavedData cached = cache.get(type.id());
		if (cached != null) {
			return (T) cached;
		}
		Path file = file(type.id());
		T data;
		try {
			data = file != null && Files.exists(file)
					? type.codec().decode(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)))
					: type.constructor().get();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		cache.put(type.id(), data);
		types.put(type.id(), type);
		return data;
	}

	/** Writes every dirty data to its file. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void saveAll() {
		cache.forEach((id, data) -> {
			Path file = file(id);
			if (file == null || !data.isDirty()) {
				return;
			}
			try {
				Files.createDirectories(file.getParent());
				Files.writeString(file, ((SavedDataType) types.get(id)).codec().encode(data).toString(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			data.setDirty(false);
		});
	}

	private @Nullable Path file(Identifier id) {
		// Files go to <folder>/<namespace>/<path>.json, and a null folder keeps data in the cache
		// only; vanilla stores NBT in .dat files.
		return folder == null ? null : folder.resolve(id.getNamespace()).resolve(id.getPath() + ".json");
	}
}
