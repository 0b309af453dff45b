// Stand-in for Minecraft's block sound set.
package net.minecraft.world.level.block;

/**
 * Only a name, not Minecraft's sounds, volume and pitch.
 */
public record SoundType(String name) {
	public static final SoundType STONE = new SoundType("stone");
	public static final SoundType WOOL = new SoundType("wool");
	public static final SoundType WOOD = new SoundType("wood");
	public static final SoundType LANTERN = new SoundType("lantern");
	public static final SoundType GLASS = new SoundType("glass");
	public static final SoundType COPPER = new SoundType("copper");
}
