// Stand-in for Minecraft's client game mode: passes menu button clicks to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
	private final Minecraft minecraft;
	private final ServerPlayer server;

	public MultiPlayerGameMode(Minecraft minecraft, ServerPlayer server) {
		this.minecraft = minecraft;
		this.server = server;
	}

	/** The server's menu gets the click, if it is still the one open and valid. */
	public void handleInventoryButtonClick(int containerId, int buttonId) {
		AbstractContainerMenu menu = server.containerMenu;
		if (menu != null && menu.containerId == containerId && !server.isSpectator() && menu.stillValid(server)) {
			menu.clickMenuButton(server, buttonId);
		}
		minecraft.syncMenu();
	}
}
