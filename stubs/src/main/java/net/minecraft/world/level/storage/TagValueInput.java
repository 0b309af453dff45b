// Stand-in for Minecraft's TagValueInput: a ValueInput that reads from a CompoundTag.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

/** Reads named values from a compound tag; values that fail to decode are reported and read as missing. */
public final class TagValueInput implements ValueInput {
	private final ProblemReporter reporter;
	private final RegistryAccess registries;
	private final CompoundTag tag;

	private TagValueInput(ProblemReporter reporter, RegistryAccess registries, CompoundTag tag) {
		this.reporter = reporter;
		this.registries = registries;
		this.tag = tag;
	}

	/** An input over {@code tag}. */
	public static ValueInput create(ProblemReporter reporter, RegistryAccess registries, CompoundTag tag) {
		return new TagValueInput(reporter, registries, tag);
	}

	@Override
	public int getIntOr(String key, int fallback) {
		return tag.getIntOr(key, fallback);
	}

	@Override
	public float getFloatOr(String key, float fallback) {
		return tag.getFloatOr(key, fallback);
	}

	@Override
	public String getStringOr(String key, String fallback) {
		return tag.getStringOr(key, fallback);
	}

	@Override
	public boolean getBooleanOr(String key, boolean fallback) {
		return tag.getBooleanOr(key, fallback);
	}

	@Override
	public <T> Optional<T> read(String key, Codec<T> codec) {
		JsonElement json = tag.getJson(key);
		if (json == null) {
			return Optional.empty();
		}
		try {
			// The codec decodes JSON with no registry context, whereas vanilla TagValueInput
			// decodes NBT through registry-aware ops.
			return Optional.ofNullable(codec.decode(json));
		} catch (RuntimeException failure) {
			reporter.report("Could not read '" + key + "': " + failure.getMessage());
			return Optional.empty();
		}
	}

	@Override
	public Optional<ValueInput> child(String key) {
		return tag.getCompound(key).map(child -> new TagValueInput(reporter, registries, child));
	}

	@Override
	public RegistryAccess registries() {
		return registries;
	}
}
