// Stand-in for Minecraft's chunk position (16 by 16 columns).
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
}
