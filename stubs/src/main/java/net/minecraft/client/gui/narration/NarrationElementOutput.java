// Stand-in for Minecraft's narration output of a widget.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
	void add(Component text);
}
