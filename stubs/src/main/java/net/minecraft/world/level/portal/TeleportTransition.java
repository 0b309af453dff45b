// Stand-in for Minecraft's teleport transition: where an entity goes and how it faces.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot,
		PostTeleport postTeleportTransition) {
	public static final PostTeleport DO_NOTHING = entity -> {
	};

	/** Runs after the entity arrives. */
	@FunctionalInterface
	public interface PostTeleport {
		void onTransition(Entity entity);
	}
}
