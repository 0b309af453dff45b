package dev.zenrerix.den;

import java.util.List;

import net.minecraft.network.chat.Component;

/** The upgrades a den can have. */
public enum DenUpgrade {
	/**
	 * Each name forms translation keys, so renaming one loses its text.
	 */
	KEEP_RUNNING("keep_running"),
	HOME_SWEET_HOME("home_sweet_home"),
	SKYLIGHT("skylight"),
	BIOME_ROOM("biome_room"),
	MENAGERIE("menagerie");

	private final String name;

	DenUpgrade(final String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/** Names come from the translation file so they can be translated. */
	public Component displayName() {
		return Component.translatable("zenrerix.upgrade." + this.name);
	}

	public Component description() {
		return Component.translatable("zenrerix.upgrade." + this.name + ".desc");
	}

	/** This upgrade's menu of choices, if it has one. */
	public List<Component> options() {
		// Only these two upgrades have menus, so hasOptions is false for the rest.
		return switch (this) {
			case BIOME_ROOM -> DenBiome.names();
			case SKYLIGHT -> DenWeather.names();
			default -> List.of();
		};
	}

	public boolean hasOptions() {
		return !this.options().isEmpty();
	}

	/** Whether this upgrade adds a room to the den. */
	public boolean makesRoom() {
		// The tooltip line about a kept room is shown for these two upgrades.
		return this == BIOME_ROOM || this == MENAGERIE;
	}

	/** Whether more than one of this can be in place at once. */
	public boolean stacks() {
		return this == BIOME_ROOM;
	}
}
