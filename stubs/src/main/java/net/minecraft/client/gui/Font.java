// Stand-in for Minecraft's font: measures text as six pixels a character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
	public int width(Component text) {
		return text.getString().length() * 6;
	}
}
