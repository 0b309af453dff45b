// Stand-in for Minecraft's enum block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.util.StringRepresentable;

/**
 * Unlike vanilla, values that share a serialized name are not rejected.
 */
public final class EnumProperty<E extends Enum<E> & StringRepresentable> extends Property<E> {
	private EnumProperty(String name, List<E> values) {
		super(name, values);
	}

	public static <E extends Enum<E> & StringRepresentable> EnumProperty<E> create(String name, Class<E> type) {
		return new EnumProperty<>(name, List.of(type.getEnumConstants()));
	}

	@SafeVarargs
	public static <E extends Enum<E> & StringRepresentable> EnumProperty<E> create(String name, Class<E> type, E... values) {
		return new EnumProperty<>(name, List.of(values));
	}
}
