// Stand-in for Minecraft's biome: its settings as read from its JSON file.
package net.minecraft.world.level.biome;

import com.google.gson.JsonObject;

public final class Biome {
	private final JsonObject settings;

	public Biome(JsonObject settings) {
		this.settings = settings;
	}

	public boolean hasPrecipitation() {
		return settings.has("has_precipitation") && settings.get("has_precipitation").getAsBoolean();
	}

	public float getBaseTemperature() {
		return settings.has("temperature") ? settings.get("temperature").getAsFloat() : 0.5F;
	}
}
