// Stand-in for Minecraft's mob: a living entity that can be leashed and kept from despawning.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class Mob extends LivingEntity implements Leashable {
	private Leashable.@Nullable LeashData leashData;
	private boolean persistenceRequired;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
	}

	@Override
	public @Nullable Entity getLeashHolder() {
		return leashData == null ? null : leashData.holder();
	}

	public void setLeashData(Leashable.@Nullable LeashData data) {
		this.leashData = data;
	}

	@Override
	public void setLeashedTo(Entity holder, boolean broadcast) {
		// The broadcast flag is ignored in this stub, while Minecraft sends the new leash link to
		// nearby clients when it is true.
		this.leashData = new Leashable.LeashData(holder);
	}

	@Override
	public void dropLeash() {
		this.leashData = null;
	}

	public void setPersistenceRequired() {
		this.persistenceRequired = true;
	}

	public boolean isPersistenceRequired() {
		return persistenceRequired;
	}

	@Override
	protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
		output.putBoolean("PersistenceRequired", persistenceRequired);
	}

	@Override
	protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
		persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
	}
}
