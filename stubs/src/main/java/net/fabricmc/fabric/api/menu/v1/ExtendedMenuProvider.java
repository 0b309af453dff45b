// Stand-in for Fabric API's menu provider that gives data for the client's menu.
package net.fabricmc.fabric.api.menu.v1;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

public interface ExtendedMenuProvider<D> extends MenuProvider {
	D getScreenOpeningData(ServerPlayer player);
}
