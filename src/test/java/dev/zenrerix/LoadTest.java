/*
 * Starts the host once and checks that everything the mod registers is there. It counts entries in
 * the mod's namespace (9 blocks, 10 items, 5 data component types) and looks up the tent block
 * entity and the den_panel menu. It also checks the item order in the creative tab, the den level,
 * the den command root and the screen bound to the menu.
 */
package dev.zenrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Job 1: the host loads the mod through fabric.mod.json and both entrypoints. */
class LoadTest {
	/**
	 * Counts the registry ids whose namespace is the mod id.
	 */
	private static long ours(Registry<?> registry) {
		return registry.keySet().stream().filter(id -> id.getNamespace().equals(ZenreRix.MOD_ID)).count();
	}

	@Test
	void startRegistersEverythingAndBuildsTheDenLevelCommandAndScreen() {
		Host host = Host.start(null);
		assertEquals(9, ours(BuiltInRegistries.BLOCK));
		assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(ZenreRix.id("tent")));
		assertEquals(10, ours(BuiltInRegistries.ITEM));
		assertEquals(5, ours(BuiltInRegistries.DATA_COMPONENT_TYPE));
		assertEquals(ModMenus.DEN_PANEL, BuiltInRegistries.MENU.getValue(ZenreRix.id("den_panel")));

		// The expected tab order is the Handy Den, the expansion kits, the room kit, then the
		// upgrade items in the order the UPGRADES map gives them.
		List<Item> tab = new ArrayList<>(List.of(ModItems.HANDY_DEN));
		tab.addAll(ModItems.EXPANSIONS);
		tab.add(ModItems.DEN_ROOM);
		tab.addAll(ModItems.UPGRADES.values());
		assertEquals(tab, Host.creativeTab(CreativeModeTabs.TOOLS_AND_UTILITIES));

		assertNotNull(host.level(ZenreRix.DEN_LEVEL));
		assertNotNull(host.server().getCommands().getRoot().getChild("den"));
		assertTrue(MenuScreens.has(ModMenus.DEN_PANEL));
	}
}
