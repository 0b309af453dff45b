// Stand-in for Fabric API's block break events.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public final class PlayerBlockBreakEvents {
	/** Before a player breaks a block; any listener returning false cancels the break. */
	public static final Event<Before> BEFORE = new Event<>();

	@FunctionalInterface
	public interface Before {
		boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity);
	}

	private PlayerBlockBreakEvents() {
	}
}
