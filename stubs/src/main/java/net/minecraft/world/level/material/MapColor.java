// Stand-in for Minecraft's map colour of a block.
package net.minecraft.world.level.material;

/**
 * This holds only the id, whereas vanilla MapColor also carries an RGB colour.
 */
public record MapColor(int id) {
	public static final MapColor NONE = new MapColor(0);
	public static final MapColor SAND = new MapColor(2);
	public static final MapColor METAL = new MapColor(6);
	public static final MapColor WOOD = new MapColor(13);
	public static final MapColor GOLD = new MapColor(30);
	public static final MapColor TERRACOTTA_WHITE = new MapColor(36);
}
