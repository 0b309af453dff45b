// Stand-in for Minecraft's ownable entity: one that may have an owner.
package net.minecraft.world.entity;

import org.jspecify.annotations.Nullable;

public interface OwnableEntity {
	@Nullable EntityReference getOwnerReference();
}
