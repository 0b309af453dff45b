// Stand-in for Minecraft's world border: a square around the centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
	private double centerX;
	private double centerZ;
	private double size = 59_999_968;

	/**
	 * Only the centre is stored here, whereas Minecraft's border also notifies its change
	 * listeners.
	 */
	public void setCenter(double x, double z) {
		this.centerX = x;
		this.centerZ = z;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public boolean isWithinBounds(BlockPos pos) {
		double half = size / 2;
		return pos.getX() + 1 > centerX - half && pos.getX() < centerX + half
				&& pos.getZ() + 1 > centerZ - half && pos.getZ() < centerZ + half;
	}
}
