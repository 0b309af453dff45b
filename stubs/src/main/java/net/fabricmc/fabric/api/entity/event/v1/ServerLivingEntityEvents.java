// Stand-in for Fabric API's living entity events.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
	/** A living entity has died. */
	public static final Event<AfterDeath> AFTER_DEATH = new Event<>();

	@FunctionalInterface
	public interface AfterDeath {
		void afterDeath(LivingEntity entity, DamageSource damageSource);
	}

	private ServerLivingEntityEvents() {
	}
}
