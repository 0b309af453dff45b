// Stand-in for Minecraft's list of online players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

public class PlayerList {
	private final List<ServerPlayer> players = new ArrayList<>();

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public @Nullable ServerPlayer getPlayer(UUID id) {
		for (ServerPlayer player : players) {
			if (player.getUUID().equals(id)) {
				return player;
			}
		}
		return null;
	}

	public @Nullable ServerPlayer getPlayerByName(String name) {
		for (ServerPlayer player : players) {
			if (player.getGameProfile().name().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}
}
