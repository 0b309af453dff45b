// Stand-in for Minecraft's container of item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
	int getContainerSize();

	ItemStack getItem(int slot);

	void setItem(int slot, ItemStack stack);

	default void setChanged() {
	}

	default int getMaxStackSize() {
		return 99;
	}

	/** Takes the whole stack out without telling anyone. */
	default ItemStack removeItemNoUpdate(int slot) {
		ItemStack stack = getItem(slot);
		setItem(slot, ItemStack.EMPTY);
		return stack;
	}
}
