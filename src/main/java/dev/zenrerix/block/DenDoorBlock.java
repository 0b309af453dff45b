package dev.zenrerix.block;

import dev.zenrerix.den.DenRooms;
import dev.zenrerix.den.DenTravel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The den's own exit door, two blocks tall. Using either half takes the player out of the den it
 * stands in.
 */
public class DenDoorBlock extends Block {
	/** Direction the door faces, into the cabin. */
	public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
	/** Which of the two blocks this is. */
	public static final EnumProperty<DoubleBlockHalf> HALF = DoorBlock.HALF;

	public DenDoorBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any()
				.setValue(FACING, Direction.NORTH)
				.setValue(HALF, DoubleBlockHalf.LOWER));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, HALF);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// The den is the one whose cabin holds this door, worked out from x as everywhere else.
		if (level instanceof ServerLevel && player instanceof ServerPlayer serverPlayer) {
			DenTravel.leave(serverPlayer, DenRooms.denAt(pos.getX()));
		}
		return InteractionResult.SUCCESS;
	}
}
