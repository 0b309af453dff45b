// Stand-in for Fabric API's client tick events.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
	/** The end of each client tick. */
	public static final Event<EndTick> END_CLIENT_TICK = new Event<>();

	@FunctionalInterface
	public interface EndTick {
		void onEndTick(Minecraft client);
	}

	private ClientTickEvents() {
	}
}
