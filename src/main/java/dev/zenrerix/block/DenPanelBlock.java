package dev.zenrerix.block;

import dev.zenrerix.den.DenRooms;
import dev.zenrerix.menu.DenPanelMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/** The den's control panel. Using it opens the panel menu of the den it stands in. */
public class DenPanelBlock extends Block {
	/** Direction the panel faces. */
	public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

	public DenPanelBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// The menu itself checks, each tick, that the player may stay in it.
		if (level instanceof ServerLevel && player instanceof ServerPlayer serverPlayer) {
			DenPanelMenu.open(serverPlayer, DenRooms.denAt(pos.getX()));
		}
		return InteractionResult.SUCCESS;
	}
}
