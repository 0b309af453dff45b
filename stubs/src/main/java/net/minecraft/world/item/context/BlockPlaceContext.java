// Stand-in for Minecraft's context of placing a block: where the new block would go.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
	private final boolean replaceClicked;

	public BlockPlaceContext(UseOnContext context) {
		super(context);
		this.replaceClicked = context.getLevel().getBlockState(context.getClickedPos()).canBeReplaced();
	}

	/** The clicked block when it can be replaced, else its neighbour on the clicked face. */
	@Override
	public BlockPos getClickedPos() {
		return replaceClicked ? super.getClickedPos() : super.getClickedPos().relative(getClickedFace());
	}
}
