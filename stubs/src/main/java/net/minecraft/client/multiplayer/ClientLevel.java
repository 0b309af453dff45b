// Stand-in for Minecraft's client level: the entities a client knows of.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Holds entities only, and players() filters them anew on each call rather than keeping its own
 * list.
 */
public class ClientLevel extends Level {
	public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
		super(dimension, true, registryAccess);
	}

	public List<AbstractClientPlayer> players() {
		List<AbstractClientPlayer> players = new ArrayList<>();
		for (Entity entity : entities) {
			if (entity instanceof AbstractClientPlayer player) {
				players.add(player);
			}
		}
		return players;
	}

	public void removeEntity(int id, Entity.RemovalReason reason) {
		Entity entity = getEntity(id);
		if (entity != null) {
			entity.remove(reason);
		}
	}
}
