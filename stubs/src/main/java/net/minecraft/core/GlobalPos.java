// Stand-in for Minecraft's position in a named dimension.
package net.minecraft.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
	public static final Codec<GlobalPos> CODEC = Codec.of(global -> {
		JsonObject json = new JsonObject();
		json.addProperty("dimension", global.dimension.identifier().toString());
		JsonArray pos = new JsonArray();
		pos.add(global.pos.getX());
		pos.add(global.pos.getY());
		pos.add(global.pos.getZ());
		json.add("pos", pos);
		return json;
	}, json -> {
		JsonObject object = json.getAsJsonObject();
		JsonArray pos = object.getAsJsonArray("pos");
		return of(ResourceKey.create(Registries.DIMENSION, Identifier.parse(object.get("dimension").getAsString())),
				new BlockPos(pos.get(0).getAsInt(), pos.get(1).getAsInt(), pos.get(2).getAsInt()));
	});

	public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) {
		return new GlobalPos(dimension, pos);
	}
}
