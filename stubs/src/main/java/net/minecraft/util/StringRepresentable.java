// Stand-in for Minecraft's StringRepresentable: a value with a stable serialized name.
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

/** A value known by a serialized name. */
public interface StringRepresentable {
	/** The name this value is saved under. */
	String getSerializedName();

	/** A codec for an enum by its serialized names; unknown names fail to decode. */
	static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
		Map<String, E> byName = new HashMap<>();
		for (E value : values.get()) {
			byName.put(value.getSerializedName(), value);
		}
		return Codec.STRING.xmap(name -> {
			E value = byName.get(name);
			if (value == null) {
				throw new IllegalArgumentException("Unknown name: " + name);
			}
			return value;
		}, StringRepresentable::getSerializedName);
	}
}
