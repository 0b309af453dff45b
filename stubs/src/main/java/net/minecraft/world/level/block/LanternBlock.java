// Stand-in for Minecraft's LanternBlock: a plain block with its hanging property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Only hanging; Minecraft's lantern also has waterlogged and needs support.
 */
public class LanternBlock extends Block {
	public static final BooleanProperty HANGING = BlockStateProperties.HANGING;

	public LanternBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(HANGING);
	}
}
