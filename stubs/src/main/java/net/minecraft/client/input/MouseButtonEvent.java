// Stand-in for Minecraft's mouse click at a screen position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) implements InputWithModifiers {
	public MouseButtonEvent(double x, double y) {
		this(x, y, 0, 0);
	}
}
