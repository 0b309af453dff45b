// Stand-in for Minecraft's reasons an entity is made.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
	LOAD, EVENT, COMMAND
}
