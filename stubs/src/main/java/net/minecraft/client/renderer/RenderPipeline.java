// Stand-in for Minecraft's render pipeline, named only (nothing is rendered).
package net.minecraft.client.renderer;

public record RenderPipeline(String name) {
}
