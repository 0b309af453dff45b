// Stand-in for Minecraft's button widget: a box that is pressed by a click inside it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * isActive always returns true, and mouseClicked presses for any mouse button without playing a
 * sound. Minecraft's buttons, by contrast, can be made inactive or invisible and check which
 * button clicked.
 */
public abstract class AbstractButton {
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private final Component message;
	private boolean hovered;
	private @Nullable Tooltip tooltip;

	protected AbstractButton(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isActive() {
		return true;
	}

	public boolean isHovered() {
		return hovered;
	}

	public void setTooltip(@Nullable Tooltip tooltip) {
		this.tooltip = tooltip;
	}

	public @Nullable Tooltip getTooltip() {
		return tooltip;
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	/** Draws the button, noting whether the mouse is over it. */
	public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		hovered = isMouseOver(mouseX, mouseY);
		extractContents(graphics, mouseX, mouseY, partialTick);
	}

	protected abstract void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

	protected abstract void updateWidgetNarration(NarrationElementOutput output);

	protected void defaultButtonNarrationText(NarrationElementOutput output) {
		output.add(message);
	}

	public abstract void onPress(InputWithModifiers input);

	/** An active button under the click is pressed. */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (isActive() && isMouseOver(event.x(), event.y())) {
			onPress(event);
			return true;
		}
		return false;
	}
}
