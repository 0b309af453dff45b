package dev.zenrerix;

import com.mojang.serialization.Codec;

import dev.zenrerix.den.RoomLink;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;

/** Data components used by the mod's items. */
public final class ModComponents {
	/** Id of the den an item belongs to. */
	public static final DataComponentType<Integer> DEN_ID = register("den_id",
			builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

	/** Owner of the den, as a string. */
	public static final DataComponentType<String> DEN_OWNER = register("den_owner",
			builder -> builder.persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));

	/** Whether an upgrade is switched off. */
	public static final DataComponentType<Boolean> UPGRADE_DISABLED = register("upgrade_disabled",
			builder -> builder.persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL));

	/** Selected option of an upgrade. */
	public static final DataComponentType<Integer> UPGRADE_OPTION = register("upgrade_option",
			builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

	/** Room link carried by an item. */
	public static final DataComponentType<RoomLink> ROOM_LINK = register("room_link",
			builder -> builder.persistent(RoomLink.CODEC).networkSynchronized(RoomLink.STREAM_CODEC));

	/**
	 * Registers the component under zenrerix:<name>. The persistent codec saves the value with the
	 * item, and the network codec syncs it to clients.
	 */
	private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
		return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ZenreRix.id(name),
				builder.apply(DataComponentType.builder()).build());
	}

	/**
	 * The body is empty on purpose. Calling it runs the static initialisers, so every component is
	 * registered before anything reads these fields.
	 */
	static void init() {
		// Triggers classloading, registering all components.
	}

	private ModComponents() {
	}
}
