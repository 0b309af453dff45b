// Stand-in for Fabric API's server entity events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
	/** An entity was added to a server level. */
	public static final Event<Load> ENTITY_LOAD = new Event<>();

	@FunctionalInterface
	public interface Load {
		void onLoad(Entity entity, ServerLevel level);
	}

	private ServerEntityEvents() {
	}
}
