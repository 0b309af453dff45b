// Stand-in for Minecraft's context of using an item on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * Holds the values it is given and returns them unchanged; unlike Minecraft's context it offers no
 * click location or player rotation.
 */
public class UseOnContext {
	private final Level level;
	private final @Nullable Player player;
	private final InteractionHand hand;
	private final ItemStack itemInHand;
	private final BlockHitResult hit;

	public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemInHand, BlockHitResult hit) {
		this.level = level;
		this.player = player;
		this.hand = hand;
		this.itemInHand = itemInHand;
		this.hit = hit;
	}

	protected UseOnContext(UseOnContext other) {
		this(other.level, other.player, other.hand, other.itemInHand, other.hit);
	}

	public Level getLevel() {
		return level;
	}

	public @Nullable Player getPlayer() {
		return player;
	}

	public InteractionHand getHand() {
		return hand;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public BlockPos getClickedPos() {
		return hit.getBlockPos();
	}

	public Direction getClickedFace() {
		return hit.getDirection();
	}
}
