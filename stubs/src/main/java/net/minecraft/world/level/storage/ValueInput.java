// Stand-in for Minecraft's ValueInput: where a loaded object reads its named values.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.core.RegistryAccess;

/** Named values being loaded. */
public interface ValueInput {
	/** The int under {@code key}, or {@code fallback}. */
	int getIntOr(String key, int fallback);

	/** The float under {@code key}, or {@code fallback}. */
	float getFloatOr(String key, float fallback);

	/** The string under {@code key}, or {@code fallback}. */
	String getStringOr(String key, String fallback);

	/** The boolean under {@code key}, or {@code fallback}. */
	boolean getBooleanOr(String key, boolean fallback);

	/** The value under {@code key} read with a codec; empty when missing or undecodable. */
	<T> Optional<T> read(String key, Codec<T> codec);

	/** The nested input under {@code key}, if there is one. */
	Optional<ValueInput> child(String key);

	/** The registries values may be looked up in. */
	RegistryAccess registries();
}
