// Stand-in for Minecraft's ValueOutput: where a saved object writes its named values.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

/** Named values being saved. */
public interface ValueOutput {
	/** Writes an int. */
	void putInt(String key, int value);

	/** Writes a float. */
	void putFloat(String key, float value);

	/** Writes a string. */
	void putString(String key, String value);

	/** Writes a boolean. */
	void putBoolean(String key, boolean value);

	/** Writes a value with a codec. */
	<T> void store(String key, Codec<T> codec, T value);

	/** A nested output under {@code key}. */
	ValueOutput child(String key);
}
