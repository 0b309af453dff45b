// Stand-in for Fabric API's command registration callback.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;

/** Called once the server builds its command tree. */
@FunctionalInterface
public interface CommandRegistrationCallback {
	Event<CommandRegistrationCallback> EVENT = new Event<>();

	void register(CommandDispatcher<CommandSourceStack> dispatcher, RegistryAccess registryAccess, Environment environment);

	/** Which kind of server the commands are for. */
	enum Environment {
		DEDICATED, INTEGRATED
	}
}
