/*
 * Registers the den panel menu type as zenrerix:den_panel when the class loads. When the menu
 * opens, the extended type sends a DenPanelMenu.Data to the client through that type's stream
 * codec.
 */
package dev.zenrerix;

import dev.zenrerix.menu.DenPanelMenu;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ModMenus {
	public static final ExtendedMenuType<DenPanelMenu, DenPanelMenu.Data> DEN_PANEL = Registry.register(
			BuiltInRegistries.MENU,
			ZenreRix.id("den_panel"),
			new ExtendedMenuType<>(DenPanelMenu::new, DenPanelMenu.Data.STREAM_CODEC));

	static void init() {
		// Triggers classloading, registering all menus.
	}

	private ModMenus() {
	}
}
