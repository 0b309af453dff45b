// Stand-in for Minecraft's player inventory: 36 slots, the first nine the hotbar.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	public static final int SIZE = 36;
	private final Player player;
	private final NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
	private int selected;

	public Inventory(Player player) {
		this.player = player;
	}

	public Player player() {
		return player;
	}

	public ItemStack getSelectedItem() {
		return items.get(selected);
	}

	public void setSelectedSlot(int slot) {
		this.selected = slot;
	}

	@Override
	public int getContainerSize() {
		return SIZE;
	}

	@Override
	public ItemStack getItem(int slot) {
		return items.get(slot);
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		items.set(slot, stack);
	}

	/** Merges into matching stacks, then fills empty slots; what does not fit stays in the stack. */
	public boolean add(ItemStack stack) {
		for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
			ItemStack held = items.get(i);
			if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
				int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
				held.grow(moved);
				stack.shrink(moved);
			}
		}
		for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
			if (items.get(i).isEmpty()) {
				items.set(i, stack.copy());
				stack.setCount(0);
			}
		}
		return stack.isEmpty();
	}

	/** Puts the stack in the inventory, dropping what does not fit at the player's feet. */
	public void placeItemBackInInventory(ItemStack stack) {
		if (!add(stack) && player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
			serverPlayer.drop(stack);
		}
	}

	/** How many of an item the inventory holds. */
	public int countItem(net.minecraft.world.item.Item item) {
		int count = 0;
		for (ItemStack stack : items) {
			count += stack.is(item) ? stack.getCount() : 0;
		}
		return count;
	}
}
