// Stand-in for Minecraft's screen: widgets, their drawing, clicks and keys.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Widgets are kept only as buttons, drawn and clicked in the order added. Escape always closes the
 * screen, without the shouldCloseOnEsc check Minecraft makes, and other keys are ignored.
 */
public abstract class Screen {
	/** The Escape key. */
	public static final int KEY_ESCAPE = 256;
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;
	private final List<AbstractButton> widgets = new ArrayList<>();

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return title;
	}

	/** Sets the screen up at a size. */
	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = new Font();
		this.width = width;
		this.height = height;
		widgets.clear();
		init();
	}

	protected void init() {
	}

	protected <W extends AbstractButton> W addRenderableWidget(W widget) {
		widgets.add(widget);
		return widget;
	}

	public List<AbstractButton> widgets() {
		return widgets;
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		for (AbstractButton widget : widgets) {
			widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
		}
	}

	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		for (AbstractButton widget : widgets) {
			if (widget.mouseClicked(event, doubleClick)) {
				return true;
			}
		}
		return false;
	}

	public boolean keyPressed(KeyEvent event) {
		if (event.key() == KEY_ESCAPE) {
			onClose();
			return true;
		}
		return false;
	}

	public void onClose() {
		minecraft.setScreen(null);
	}
}
