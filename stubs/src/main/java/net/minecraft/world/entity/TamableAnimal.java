// Stand-in for Minecraft's tamable animal: an owner, and whether it is told to sit.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public class TamableAnimal extends Animal implements OwnableEntity {
	private @Nullable UUID owner;
	private boolean orderedToSit;

	public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
		super(type, level);
	}

	/** Becomes the player's pet. */
	public void tame(Player player) {
		this.owner = player.getUUID();
	}

	public boolean isTame() {
		// Tameness here is only having an owner, while Minecraft keeps a separate tame flag, set
		// apart from the owner.
		return owner != null;
	}

	public boolean isOrderedToSit() {
		return orderedToSit;
	}

	public void setOrderedToSit(boolean orderedToSit) {
		this.orderedToSit = orderedToSit;
	}

	@Override
	public @Nullable EntityReference getOwnerReference() {
		return owner == null ? null : new EntityReference(owner);
	}

	/** The owner, when they are in this level. */
	public @Nullable LivingEntity getOwner() {
		if (owner == null) {
			return null;
		}
		for (Entity entity : level().getAllEntities()) {
			if (entity instanceof Player player && player.getUUID().equals(owner)) {
				return player;
			}
		}
		return null;
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		if (owner != null) {
			output.putString("Owner", owner.toString());
		}
		output.putBoolean("Sitting", orderedToSit);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		String saved = input.getStringOr("Owner", "");
		owner = saved.isEmpty() ? null : UUID.fromString(saved);
		orderedToSit = input.getBooleanOr("Sitting", false);
	}
}
