// Stand-in for Minecraft's registry of screens for menu types.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.jspecify.annotations.Nullable;

/**
 * Here create returns the screen, or null for a type with none. Minecraft's opens the screen
 * itself and only logs a missing one.
 */
public final class MenuScreens {
	private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

	public static <M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> void register(MenuType<M> type, ScreenConstructor<M, U> factory) {
		SCREENS.put(type, factory);
	}

	public static boolean has(MenuType<?> type) {
		return SCREENS.containsKey(type);
	}

	/** The registered screen for the menu, or null when its type has none. */
	@SuppressWarnings("unchecked")
	public static <M extends AbstractContainerMenu> @Nullable AbstractContainerScreen<M> create(MenuType<?> type, M menu, Inventory inventory, Component title) {
		ScreenConstructor<M, ?> factory = (ScreenConstructor<M, ?>) SCREENS.get(type);
		return factory == null ? null : factory.create(menu, inventory, title);
	}

	@FunctionalInterface
	public interface ScreenConstructor<M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> {
		U create(M menu, Inventory inventory, Component title);
	}

	private MenuScreens() {
	}
}
