// Stand-in for Minecraft's TagValueOutput: a ValueOutput that writes into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

/** Writes named values into a compound tag; values that fail to encode are reported and skipped. */
public final class TagValueOutput implements ValueOutput {
	private final ProblemReporter reporter;
	private final CompoundTag tag;

	private TagValueOutput(ProblemReporter reporter, CompoundTag tag) {
		this.reporter = reporter;
		this.tag = tag;
	}

	/** An output over a new empty tag. */
	public static TagValueOutput createWithContext(ProblemReporter reporter, RegistryAccess registries) {
		return new TagValueOutput(reporter, new CompoundTag());
	}

	/** The tag written so far (live, not a copy). */
	public CompoundTag buildResult() {
		return tag;
	}

	@Override
	public void putInt(String key, int value) {
		tag.putInt(key, value);
	}

	@Override
	public void putFloat(String key, float value) {
		tag.putFloat(key, value);
	}

	@Override
	public void putString(String key, String value) {
		tag.putString(key, value);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		tag.putBoolean(key, value);
	}

	@Override
	public <T> void store(String key, Codec<T> codec, T value) {
		try {
			tag.putJson(key, codec.encode(value));
		} catch (RuntimeException failure) {
			reporter.report("Could not store '" + key + "': " + failure.getMessage());
		}
	}

	@Override
	public ValueOutput child(String key) {
		CompoundTag child = tag.getCompound(key).orElseGet(() -> {
			CompoundTag created = new CompoundTag();
			tag.put(key, created);
			return created;
		});
		return new TagValueOutput(reporter, child);
	}
}
