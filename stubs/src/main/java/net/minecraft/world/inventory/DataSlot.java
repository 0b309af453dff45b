// Stand-in for Minecraft's data slot: one number a menu sends to the client.
package net.minecraft.world.inventory;

public abstract class DataSlot {
	public abstract int get();

	public abstract void set(int value);
}
