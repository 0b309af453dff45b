// Stand-in for Fabric API's use-block callback.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** Runs before a block is used; a result other than PASS ends the use. */
@FunctionalInterface
public interface UseBlockCallback {
	Event<UseBlockCallback> EVENT = new Event<>();

	InteractionResult interact(Player player, Level level, InteractionHand hand, BlockHitResult hitResult);
}
