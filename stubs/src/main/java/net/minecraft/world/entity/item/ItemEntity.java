// Stand-in for Minecraft's dropped item: it ages, despawns after five minutes unless unlimited, and can be picked up.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
	/** The age that never advances. */
	private static final int UNLIMITED = -32768;
	/** Ticks until a dropped item despawns. */
	public static final int LIFETIME = 6000;
	private ItemStack item = ItemStack.EMPTY;
	private int age;
	private int pickupDelay;

	public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
		super(type, level);
	}

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
		this(EntityTypes.ITEM, level);
		setPos(x, y, z);
		this.item = stack;
	}

	public ItemStack getItem() {
		return item;
	}

	public void setUnlimitedLifetime() {
		this.age = UNLIMITED;
	}

	public void setDefaultPickUpDelay() {
		this.pickupDelay = 10;
	}

	public boolean hasPickUpDelay() {
		return pickupDelay > 0;
	}

	@Override
	public void tick() {
		if (pickupDelay > 0) {
			pickupDelay--;
		}
		if (age != UNLIMITED && ++age >= LIFETIME) {
			discard();
		}
	}
}
