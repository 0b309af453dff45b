// Stand-in for Minecraft's shared block state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
	public static final BooleanProperty SNOWY = BooleanProperty.create("snowy");
	public static final BooleanProperty HANGING = BooleanProperty.create("hanging");
	public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");
	/**
	 * The values are listed north, south, west, east; vanilla uses the horizontal plane's order,
	 * north, east, south, west.
	 */
	public static final EnumProperty<Direction> HORIZONTAL_FACING =
			EnumProperty.create("facing", Direction.class, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
	public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class);
	public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.create("half", DoubleBlockHalf.class);
	public static final IntegerProperty AGE_3 = IntegerProperty.create("age", 0, 3);
	public static final IntegerProperty AGE_15 = IntegerProperty.create("age", 0, 15);
	public static final IntegerProperty LEVEL_CAULDRON = IntegerProperty.create("level", 1, 3);

	private BlockStateProperties() {
	}
}
