// Stand-in for Minecraft's container menu: slots, data slots and the item on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerMenu {
	public final List<Slot> slots = new ArrayList<>();
	private final List<DataSlot> dataSlots = new ArrayList<>();
	private final @Nullable MenuType<?> menuType;
	public final int containerId;
	private ItemStack carried = ItemStack.EMPTY;

	protected AbstractContainerMenu(@Nullable MenuType<?> type, int containerId) {
		this.menuType = type;
		this.containerId = containerId;
	}

	public @Nullable MenuType<?> getType() {
		return menuType;
	}

	protected Slot addSlot(Slot slot) {
		slot.index = slots.size();
		slots.add(slot);
		return slot;
	}

	protected DataSlot addDataSlot(DataSlot slot) {
		dataSlots.add(slot);
		return slot;
	}

	public List<DataSlot> dataSlots() {
		return dataSlots;
	}

	/** The 27 main inventory slots in three rows, then the hotbar 58 pixels below their top. */
	protected void addStandardInventorySlots(Inventory inventory, int x, int y) {
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 9; column++) {
				addSlot(new Slot(inventory, column + row * 9 + 9, x + column * 18, y + row * 18));
			}
		}
		for (int column = 0; column < 9; column++) {
			addSlot(new Slot(inventory, column, x + column * 18, y + 58));
		}
	}

	public Slot getSlot(int index) {
		return slots.get(index);
	}

	public ItemStack getCarried() {
		return carried;
	}

	public void setCarried(ItemStack stack) {
		this.carried = stack;
	}

	public boolean clickMenuButton(Player player, int id) {
		return false;
	}

	public abstract boolean stillValid(Player player);

	/** The menu closes: what is on the cursor goes back to the player. */
	public void removed(Player player) {
		// Here the cursor stack always goes back to the inventory, while Minecraft does this only
		// on the server and drops the stack instead when the player is dead or disconnected.
		if (!carried.isEmpty()) {
			player.getInventory().placeItemBackInInventory(carried);
			carried = ItemStack.EMPTY;
		}
	}

	public abstract ItemStack quickMoveStack(Player player, int slotIndex);

	/** Moves the stack into slots start to end (exclusive), merging first; true when anything moved. */
	protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverse) {
		boolean moved = false;
		for (int step = 0; step < endIndex - startIndex && !stack.isEmpty(); step++) {
			Slot slot = slots.get(reverse ? endIndex - 1 - step : startIndex + step);
			ItemStack target = slot.getItem();
			if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
				int room = slot.getMaxStackSize(target) - target.getCount();
				if (room > 0) {
					int taken = Math.min(room, stack.getCount());
					stack.shrink(taken);
					target.grow(taken);
					slot.setChanged();
					moved = true;
				}
			}
		}
		for (int step = 0; step < endIndex - startIndex && !stack.isEmpty(); step++) {
			Slot slot = slots.get(reverse ? endIndex - 1 - step : startIndex + step);
			if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
				slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
				slot.setChanged();
				moved = true;
				break;
			}
		}
		return moved;
	}

	/** Gives everything in the container back to the player. */
	protected void clearContainer(Player player, Container container) {
		// Every item is returned to the inventory here, where Minecraft drops the container's
		// items for a dead or disconnected player.
		for (int i = 0; i < container.getContainerSize(); i++) {
			ItemStack stack = container.removeItemNoUpdate(i);
			if (!stack.isEmpty()) {
				player.getInventory().placeItemBackInInventory(stack);
			}
		}
	}
}
