// Stand-in for Fabric API's creative tab events.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class CreativeModeTabEvents {
	private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyOutput>> EVENTS = new HashMap<>();

	/** The event for adding entries to one tab. */
	public static Event<ModifyOutput> modifyOutputEvent(ResourceKey<CreativeModeTab> tab) {
		return EVENTS.computeIfAbsent(tab, key -> new Event<>());
	}

	@FunctionalInterface
	public interface ModifyOutput {
		void modifyOutput(Output output);
	}

	/** Where a tab's entries are added. */
	@FunctionalInterface
	public interface Output {
		void accept(Item item);
	}

	private CreativeModeTabEvents() {
	}
}
