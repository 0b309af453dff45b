// Stand-in for Fabric API's sleep events.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

public final class EntitySleepEvents {
	/** An entity starts sleeping. */
	public static final Event<StartSleeping> START_SLEEPING = new Event<>();

	@FunctionalInterface
	public interface StartSleeping {
		void onStartSleeping(LivingEntity entity, BlockPos sleepingPos);
	}

	private EntitySleepEvents() {
	}
}
