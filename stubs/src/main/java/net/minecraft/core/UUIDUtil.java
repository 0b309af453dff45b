// Stand-in for Minecraft's UUIDUtil: codecs for UUIDs.
package net.minecraft.core;

import java.util.UUID;

import com.mojang.serialization.Codec;

/** Codecs for UUIDs. */
public final class UUIDUtil {
	/** A UUID as its string form. */
	public static final Codec<UUID> CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
	/** A UUID as its string form; usable as a map key codec. */
	public static final Codec<UUID> STRING_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);

	private UUIDUtil() {
	}
}
