/*
 * Lists the weather choices offered for a den's skylight, each pairing a sky biome key with a rain
 * level, a thunder level and a lightning flag. byIndex maps any stored index onto this list, and
 * names returns display names in declaration order, so a menu position matches its index.
 */
package dev.zenrerix.den;

import dev.zenrerix.ZenreRix;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

/** The weather a den can hold: the biome that gives its sky, and its rain, thunder and lightning. */
public enum DenWeather {
	CLEAR("clear", DenBiome.BASE, 0.0F, 0.0F, false),
	/**
	 * Several entries share one sky biome and differ only in rain, thunder and lightning.
	 */
	OVERCAST("overcast", DenWeather.sky("overcast"), 0.0F, 0.0F, false),
	DRIZZLE("drizzle", DenWeather.sky("overcast"), 0.35F, 0.0F, false),
	RAIN("rain", DenBiome.BASE, 1.0F, 0.0F, false),
	THUNDERSTORM("thunderstorm", DenWeather.sky("overcast"), 1.0F, 1.0F, true),
	SNOW("snow", DenWeather.sky("snow"), 1.0F, 0.0F, false),
	BLIZZARD("blizzard", DenWeather.sky("blizzard"), 1.0F, 1.0F, false),
	FOG("fog", DenWeather.sky("fog"), 0.0F, 0.0F, false),
	GOLDEN_HOUR("golden_hour", DenWeather.sky("golden_hour"), 0.0F, 0.0F, false);

	private final String name;
	private final ResourceKey<Biome> biome;
	final float rain;
	final float thunder;
	final boolean lightning;

	DenWeather(final String name, final ResourceKey<Biome> biome, final float rain, final float thunder, final boolean lightning) {
		this.name = name;
		this.biome = biome;
		this.rain = rain;
		this.thunder = thunder;
		this.lightning = lightning;
	}

	/**
	 * Builds a biome registry key from the mod's id, so "fog" becomes the id sky_fog.
	 */
	private static ResourceKey<Biome> sky(final String weather) {
		return ResourceKey.create(Registries.BIOME, ZenreRix.id("sky_" + weather));
	}

	public ResourceKey<Biome> biome() {
		return this.biome;
	}

	public Component displayName() {
		return Component.translatable("zenrerix.weather." + this.name);
	}

	public static DenWeather byIndex(final int index) {
		final DenWeather[] weathers = values();
		// floorMod keeps any index in range: with nine entries, -1 gives GOLDEN_HOUR and 10 gives
		// OVERCAST.
		return weathers[Math.floorMod(index, weathers.length)];
	}

	static List<Component> names() {
		return Arrays.stream(values()).map(DenWeather::displayName).toList();
	}
}
