// Stand-in for Minecraft's text formatting codes.
package net.minecraft;

public enum ChatFormatting {
	DARK_GRAY, GRAY, GOLD, AQUA, GREEN, YELLOW, RED, WHITE
}
