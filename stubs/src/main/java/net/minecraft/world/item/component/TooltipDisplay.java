// Stand-in for Minecraft's tooltip display settings.
package net.minecraft.world.item.component;

public final class TooltipDisplay {
	public static final TooltipDisplay DEFAULT = new TooltipDisplay();
}
