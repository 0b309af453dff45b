// Stand-in for Minecraft's read-write access to a level.
package net.minecraft.world.level;

import net.minecraft.util.RandomSource;

public interface LevelAccessor extends LevelReader, ScheduledTickAccess {
	RandomSource getRandom();
}
