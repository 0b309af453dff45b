/*
 * Keeps the den number a tent block belongs to, saving and loading it under the "Den" key. When
 * the block is removed on the server, the tent turns that den back into an item: it evicts the
 * den's occupants, marks the den packed and drops the den item, labelled with the owner's name, at
 * the tent.
 */
package dev.zenrerix.block;

import dev.zenrerix.den.DenData;
import dev.zenrerix.den.DenItem;
import dev.zenrerix.den.DenTravel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class TentBlockEntity extends BlockEntity {
	/** Den number this tent belongs to, or 0 when none has been assigned. */
	private int denId;

	public TentBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.TENT_ENTITY, pos, state);
	}

	public int denId() {
		return denId;
	}

	public void setDenId(int denId) {
		this.denId = denId;
		this.setChanged();
	}

	/**
	 * When the tent block is removed, evict everyone inside its den, mark the den
	 * as packed and drop it as an item at the tent's position.
	 */
	@Override
	public void preRemoveSideEffects(BlockPos pos, BlockState state) {
		super.preRemoveSideEffects(pos, state);

		// A den id of 0 means no den is assigned, and removal on a client does nothing, so only
		// the server evicts occupants and drops the item.
		if (this.denId == 0 || !(this.level instanceof ServerLevel level)) {
			return;
		}

		DenData data = DenData.get(level.getServer());
		DenTravel.evict(level.getServer(), this.denId);
		data.setPacked(this.denId);

		ItemStack item = DenItem.forDen(this.denId, data.ownerName(this.denId));
		ItemEntity drop = new ItemEntity(level,
				pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, item);
		// The dropped den never despawns, so a packed den is not lost when item entities expire.
		drop.setUnlimitedLifetime();
		drop.setDefaultPickUpDelay();
		level.addFreshEntity(drop);
		level.playSound(null, pos, SoundEvents.WOOL_BREAK, SoundSource.BLOCKS, 1.0f, 0.8f);

		// Clearing the id makes any later call to this method return early instead of dropping a
		// second item.
		this.denId = 0;
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// Data without the key loads as 0, the unassigned value.
		this.denId = input.getIntOr("Den", 0);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putInt("Den", this.denId);
	}
}
