// Stand-in for Minecraft's block entity: extra data kept at one block.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public class BlockEntity {
	private final BlockEntityType<?> type;
	protected final BlockPos worldPosition;
	private BlockState blockState;
	protected @Nullable Level level;
	private boolean changed;

	protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		this.type = type;
		this.worldPosition = pos;
		this.blockState = state;
	}

	public BlockEntityType<?> getType() {
		return type;
	}

	public BlockPos getBlockPos() {
		return worldPosition;
	}

	public BlockState getBlockState() {
		return blockState;
	}

	public @Nullable Level getLevel() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	/** Marks the data as needing a save. */
	public void setChanged() {
		this.changed = true;
	}

	public boolean isChanged() {
		return changed;
	}

	/** Runs when the block holding this entity is replaced, before the entity goes. */
	public void preRemoveSideEffects(BlockPos pos, BlockState state) {
	}

	protected void loadAdditional(ValueInput input) {
	}

	protected void saveAdditional(ValueOutput output) {
	}

	/** Writes this entity's data. */
	public final void save(ValueOutput output) {
		saveAdditional(output);
	}

	/** Reads this entity's data. */
	public final void load(ValueInput input) {
		loadAdditional(input);
	}
}
