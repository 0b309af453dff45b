// Stand-in for Minecraft's reaction of a block to pistons.
package net.minecraft.world.level.material;

public enum PushReaction {
	NORMAL, DESTROY, BLOCK
}
