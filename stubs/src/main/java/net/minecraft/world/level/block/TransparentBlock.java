// Stand-in for Minecraft's see-through full block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TransparentBlock extends Block {
	public TransparentBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
