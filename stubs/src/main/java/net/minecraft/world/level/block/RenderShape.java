// Stand-in for Minecraft's render shape of a block.
package net.minecraft.world.level.block;

public enum RenderShape {
	MODEL, INVISIBLE
}
