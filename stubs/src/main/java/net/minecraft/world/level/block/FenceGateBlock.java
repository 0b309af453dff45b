// Stand-in for Minecraft's FenceGateBlock: a plain block with its facing property.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FenceGateBlock extends HorizontalDirectionalBlock {
	public FenceGateBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
