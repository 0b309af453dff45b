// Stand-in for Minecraft's math helpers.
package net.minecraft.util;

public final class Mth {
	/** The angle brought into -180 (exclusive) to 180 (inclusive). */
	public static float wrapDegrees(float degrees) {
		float wrapped = degrees % 360.0F;
		if (wrapped >= 180.0F) {
			wrapped -= 360.0F;
		}
		if (wrapped < -180.0F) {
			wrapped += 360.0F;
		}
		return wrapped;
	}

	private Mth() {
	}
}
