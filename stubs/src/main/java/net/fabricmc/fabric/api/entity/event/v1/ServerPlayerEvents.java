// Stand-in for Fabric API's server player events.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
	/** A player has respawned; alive is false after a death. */
	public static final Event<AfterRespawn> AFTER_RESPAWN = new Event<>();

	@FunctionalInterface
	public interface AfterRespawn {
		void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
	}

	private ServerPlayerEvents() {
	}
}
