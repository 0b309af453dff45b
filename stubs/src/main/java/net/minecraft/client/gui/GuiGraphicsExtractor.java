// Stand-in for Minecraft's GUI drawing target; it draws nothing.
package net.minecraft.client.gui;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.renderer.RenderPipeline;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Every method has an empty body, unlike Minecraft's GUI drawing, so nothing is filled, outlined,
 * drawn as text or queued as a tooltip.
 */
public class GuiGraphicsExtractor {
	public void fill(int x1, int y1, int x2, int y2, int argb) {
	}

	public void outline(int x, int y, int width, int height, int argb) {
	}

	public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
	}

	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
			int textureWidth, int textureHeight) {
	}

	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
			int uWidth, int vHeight, int textureWidth, int textureHeight) {
	}

	public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
	}

	public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<?> image, int x, int y) {
	}

	public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
	}

	public void nextStratum() {
	}
}
