// Stand-in for Minecraft's /fillbiome: paints a biome over a box of the level.
package net.minecraft.server.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

public final class FillBiomeCommand {
	/** The most blocks one fill may cover. */
	private static final int LIMIT = 32768;

	/** Paints the box (both corners inclusive); the count of cells painted, or the reason it was refused. */
	public static Either<Integer, CommandSyntaxException> fill(ServerLevel level, BlockPos from, BlockPos to, Holder<Biome> biome) {
		int minX = Math.min(from.getX(), to.getX()), maxX = Math.max(from.getX(), to.getX());
		int minY = Math.min(from.getY(), to.getY()), maxY = Math.max(from.getY(), to.getY());
		int minZ = Math.min(from.getZ(), to.getZ()), maxZ = Math.max(from.getZ(), to.getZ());
		long volume = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
		if (volume > LIMIT) {
			return Either.right(new CommandSyntaxException("Too many blocks in the specified volume (maximum " + LIMIT + ", specified " + volume + ")"));
		}
		int cells = 0;
		for (int x = minX >> 2; x <= maxX >> 2; x++) {
			for (int y = minY >> 2; y <= maxY >> 2; y++) {
				for (int z = minZ >> 2; z <= maxZ >> 2; z++) {
					level.setBiome(new BlockPos(x << 2, y << 2, z << 2), biome);
					cells++;
				}
			}
		}
		return Either.left(cells);
	}

	private FillBiomeCommand() {
	}
}
