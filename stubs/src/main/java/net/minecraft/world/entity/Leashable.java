// Stand-in for Minecraft's leashable: an entity that can be held on a lead.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public interface Leashable {
	@Nullable Entity getLeashHolder();

	default boolean isLeashed() {
		return getLeashHolder() != null;
	}

	void setLeashedTo(Entity holder, boolean broadcast);

	/** Lets go of the lead. */
	void dropLeash();

	/** The leashed entities held by this holder, within 32 blocks. */
	static Iterable<Leashable> leashableLeashedTo(Entity holder) {
		List<Leashable> held = new ArrayList<>();
		for (Entity entity : holder.level().getEntities(holder, holder.getBoundingBox().inflate(32.0), entity -> true)) {
			if (entity instanceof Leashable leashable && leashable.getLeashHolder() == holder) {
				held.add(leashable);
			}
		}
		return held;
	}

	/** Who holds the lead. */
	record LeashData(Entity holder) {
	}
}
