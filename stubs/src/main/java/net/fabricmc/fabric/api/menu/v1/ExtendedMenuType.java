// Stand-in for Fabric API's menu type whose opening sends data to the client.
package net.fabricmc.fabric.api.menu.v1;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class ExtendedMenuType<T extends AbstractContainerMenu, D> extends MenuType<T> {
	private final ExtendedFactory<T, D> factory;
	private final StreamCodec<? super ByteBuf, D> packetCodec;

	public ExtendedMenuType(ExtendedFactory<T, D> factory, StreamCodec<? super ByteBuf, D> packetCodec) {
		this.factory = factory;
		this.packetCodec = packetCodec;
	}

	/** The client's menu, made from the opening data. */
	public T create(int containerId, Inventory inventory, D data) {
		return factory.create(containerId, inventory, data);
	}

	public StreamCodec<? super ByteBuf, D> getPacketCodec() {
		return packetCodec;
	}

	@FunctionalInterface
	public interface ExtendedFactory<T extends AbstractContainerMenu, D> {
		T create(int containerId, Inventory inventory, D data);
	}
}
