// Stand-in for Minecraft's block state: a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
	private final Block owner;
	private final Map<Property<?>, Comparable<?>> values;

	public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
		this.owner = owner;
		this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
	}

	public Block getBlock() {
		return owner;
	}

	public boolean is(Block block) {
		return owner == block;
	}

	public boolean isAir() {
		return owner.properties().isAir();
	}

	public boolean canBeReplaced() {
		return owner.properties().isReplaceable();
	}

	public boolean hasProperty(Property<?> property) {
		return values.containsKey(property);
	}

	public Map<Property<?>, Comparable<?>> getValues() {
		return values;
	}

	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>> T getValue(Property<T> property) {
		Comparable<?> value = values.get(property);
		if (value == null) {
			throw new IllegalArgumentException("Cannot get property " + property + " of " + owner);
		}
		return (T) value;
	}

	/**
	 * Each call builds a fresh BlockState, even when the value is unchanged; vanilla returns a
	 * shared instance from a precomputed table, so states here are compared with equals, not ==.
	 */
	public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
		if (!values.containsKey(property)) {
			throw new IllegalArgumentException("Cannot set property " + property + " on " + owner);
		}
		if (!property.getPossibleValues().contains(value)) {
			throw new IllegalArgumentException(value + " is not a value of " + property);
		}
		Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
		changed.put(property, value);
		return new BlockState(owner, changed);
	}

	public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
		return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
	}

	public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction directionToNeighbour,
			BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
		return owner.updateShape(this, level, ticks, pos, directionToNeighbour, neighbourPos, neighbourState, random);
	}

	public VoxelShape getShape(BlockGetter level, BlockPos pos) {
		return owner.getShape(this, level, pos, CollisionContext.empty());
	}

	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
		return owner.getCollisionShape(this, level, pos, CollisionContext.empty());
	}

	/** Whether the face is covered whole by the block's collision shape. */
	public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
		// A face counts as sturdy only if one box covers it whole; vanilla tests the union of the
		// shape's boxes, so two half boxes that together cover a face also count there.
		for (AABB box : getCollisionShape(level, pos).toAabbs()) {
			boolean spansX = box.minX <= 0 && box.maxX >= 1;
			boolean spansY = box.minY <= 0 && box.maxY >= 1;
			boolean spansZ = box.minZ <= 0 && box.maxZ >= 1;
			boolean touches = switch (face) {
				case UP -> box.maxY >= 1 && spansX && spansZ;
				case DOWN -> box.minY <= 0 && spansX && spansZ;
				case NORTH -> box.minZ <= 0 && spansX && spansY;
				case SOUTH -> box.maxZ >= 1 && spansX && spansY;
				case WEST -> box.minX <= 0 && spansY && spansZ;
				case EAST -> box.maxX >= 1 && spansY && spansZ;
			};
			if (touches) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BlockState state && state.owner == owner && state.values.equals(values);
	}

	@Override
	public int hashCode() {
		return owner.hashCode() * 31 + values.hashCode();
	}

	@Override
	public String toString() {
		return owner + (values.isEmpty() ? "" : values.toString());
	}
}
