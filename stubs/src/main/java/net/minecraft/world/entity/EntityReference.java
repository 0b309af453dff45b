// Stand-in for Minecraft's reference to an entity by UUID.
package net.minecraft.world.entity;

import java.util.UUID;

public record EntityReference(UUID uuid) {
	public UUID getUUID() {
		return uuid;
	}
}
