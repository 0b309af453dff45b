// Stand-in for Minecraft's six block directions, with axes and the horizontal plane.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.Iterator;
import java.util.List;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
	DOWN("down", 0, -1, 0),
	UP("up", 0, 1, 0),
	NORTH("north", 0, 0, -1),
	SOUTH("south", 0, 0, 1),
	WEST("west", -1, 0, 0),
	EAST("east", 1, 0, 0);

	public static final Codec<Direction> CODEC = StringRepresentable.fromEnum(Direction::values);

	private final String name;
	private final int stepX;
	private final int stepY;
	private final int stepZ;

	Direction(String name, int stepX, int stepY, int stepZ) {
		this.name = name;
		this.stepX = stepX;
		this.stepY = stepY;
		this.stepZ = stepZ;
	}

	public int getStepX() {
		return stepX;
	}

	public int getStepY() {
		return stepY;
	}

	public int getStepZ() {
		return stepZ;
	}

	public Vec3i getUnitVec3i() {
		return new Vec3i(stepX, stepY, stepZ);
	}

	public Direction getOpposite() {
		return switch (this) {
			case DOWN -> UP;
			case UP -> DOWN;
			case NORTH -> SOUTH;
			case SOUTH -> NORTH;
			case WEST -> EAST;
			case EAST -> WEST;
		};
	}

	/** Turned a quarter clockwise seen from above; only for horizontal directions. */
	public Direction getClockWise() {
		return switch (this) {
			case NORTH -> EAST;
			case EAST -> SOUTH;
			case SOUTH -> WEST;
			case WEST -> NORTH;
			default -> throw new IllegalStateException("No clockwise of " + this);
		};
	}

	public Axis getAxis() {
		return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
	}

	/** Yaw in degrees: south 0, west 90, north 180, east 270. */
	public float toYRot() {
		return switch (this) {
			case SOUTH -> 0f;
			case WEST -> 90f;
			case NORTH -> 180f;
			case EAST -> 270f;
			// Up and down give 0 here; Minecraft's toYRot gives 270 for them.
			default -> 0f;
		};
	}

	/** The horizontal direction a yaw looks toward. */
	public static Direction fromYRot(double yRot) {
		int quarter = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
		return List.of(SOUTH, WEST, NORTH, EAST).get(quarter);
	}

	@Override
	public String getSerializedName() {
		return name;
	}

	public enum Axis implements StringRepresentable {
		X, Y, Z;

		@Override
		public String getSerializedName() {
			return name().toLowerCase(java.util.Locale.ROOT);
		}
	}

	public enum Plane implements Iterable<Direction> {
		/**
		 * Only HORIZONTAL exists here; Minecraft's Plane also has VERTICAL.
		 */
		HORIZONTAL;

		@Override
		public Iterator<Direction> iterator() {
			return List.of(NORTH, EAST, SOUTH, WEST).iterator();
		}
	}
}
