// Stand-in for Minecraft's entity: position, rotation, size, attachments and saved data.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public abstract class Entity {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	private final EntityType<?> type;
	protected Level level;
	private int id = NEXT_ID.incrementAndGet();
	private UUID uuid = UUID.randomUUID();
	private double x;
	private double y;
	private double z;
	private double xo;
	private double yo;
	private double zo;
	private float yRot;
	private float xRot;
	private Vec3 deltaMovement = Vec3.ZERO;
	private @Nullable RemovalReason removalReason;
	/** Moves through blocks when set. */
	public boolean noPhysics;
	private boolean noGravity;
	private boolean silent;
	private double fallDistance;
	private @Nullable Component customName;
	private @Nullable Entity vehicle;
	private final java.util.List<Entity> passengers = new java.util.ArrayList<>();
	private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
	protected float width;
	protected float height;

	protected Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		this.width = type.getWidth();
		this.height = type.getHeight();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UUID getUUID() {
		return uuid;
	}

	public void setUUID(UUID uuid) {
		this.uuid = uuid;
	}

	public EntityType<?> getType() {
		return type;
	}

	public Level level() {
		return level;
	}

	/** Moves the entity's home to another level (the level's own lists are kept by the level). */
	public void setLevel(Level level) {
		this.level = level;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public Vec3 position() {
		return new Vec3(x, y, z);
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(x, y, z);
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setPos(Vec3 pos) {
		setPos(pos.x, pos.y, pos.z);
	}

	public void snapTo(double x, double y, double z) {
		setPos(x, y, z);
		setOldPosAndRot();
	}

	public void snapTo(double x, double y, double z, float yRot, float xRot) {
		setYRot(yRot);
		this.xRot = xRot;
		snapTo(x, y, z);
	}

	/** Remembers the current position as the last tick's. */
	public void setOldPosAndRot() {
		// Only the position is kept; Minecraft also keeps the old rotation.
		xo = x;
		yo = y;
		zo = z;
	}

	public Vec3 oldPosition() {
		return new Vec3(xo, yo, zo);
	}

	public float getYRot() {
		return yRot;
	}

	public void setYRot(float yRot) {
		// Keeps the remainder of 360, so 370 becomes 10 and -370 becomes -10; Minecraft stores the
		// angle as given.
		this.yRot = yRot % 360.0F;
	}

	public float getXRot() {
		return xRot;
	}

	public Vec3 getDeltaMovement() {
		return deltaMovement;
	}

	public void setDeltaMovement(Vec3 motion) {
		this.deltaMovement = motion;
	}

	public float getBbWidth() {
		return width;
	}

	public float getBbHeight() {
		return height;
	}

	public AABB getBoundingBox() {
		double half = width / 2.0;
		return new AABB(x - half, y, z - half, x + half, y + height, z + half);
	}

	public void resetFallDistance() {
		fallDistance = 0;
	}

	public double fallDistance() {
		return fallDistance;
	}

	public void setNoGravity(boolean noGravity) {
		this.noGravity = noGravity;
	}

	public boolean isNoGravity() {
		return noGravity;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public boolean isSilent() {
		return silent;
	}

	public @Nullable Component getCustomName() {
		return customName;
	}

	public void setCustomName(@Nullable Component name) {
		this.customName = name;
	}

	public boolean isAlive() {
		return removalReason == null;
	}

	public boolean isRemoved() {
		return removalReason != null;
	}

	public void discard() {
		remove(RemovalReason.DISCARDED);
	}

	public void remove(RemovalReason reason) {
		if (removalReason == null) {
			removalReason = reason;
			level.removeEntity(this);
		}
	}

	public boolean isPassenger() {
		return vehicle != null;
	}

	public boolean isVehicle() {
		return !passengers.isEmpty();
	}

	/** Gets on another entity. */
	public void startRiding(Entity vehicle) {
		// Any earlier vehicle's passenger list is left as it was and the ride is never refused,
		// unlike Minecraft, which checks that riding is allowed and reports the result.
		this.vehicle = vehicle;
		vehicle.passengers.add(this);
	}

	public float distanceTo(Entity other) {
		return (float) Math.sqrt(distanceToSqr(other.position()));
	}

	public double distanceToSqr(Vec3 pos) {
		return position().distanceToSqr(pos);
	}

	/** Moves to the transition's level and place; the entity that arrived, here always this one. */
	public @Nullable Entity teleport(TeleportTransition transition) {
		// Crossing levels moves this same instance, where Minecraft makes a copy in the new level
		// for entities other than players and removes the old one; passengers are not carried
		// along here.
		if (transition.newLevel() != level) {
			level.removeEntity(this);
			transition.newLevel().addEntity(this);
		}
		snapTo(transition.position().x, transition.position().y, transition.position().z, transition.yRot(), transition.xRot());
		setDeltaMovement(transition.deltaMovement());
		return this;
	}

	/** One game tick. */
	public void tick() {
	}

	public boolean hasAttached(AttachmentType<?> type) {
		return attachments.containsKey(type);
	}

	@SuppressWarnings("unchecked")
	public <A> @Nullable A getAttached(AttachmentType<A> type) {
		return (A) attachments.get(type);
	}

	public <A> @Nullable A setAttached(AttachmentType<A> type, @Nullable A value) {
		@SuppressWarnings("unchecked")
		A old = (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
		return old;
	}

	public <A> @Nullable A removeAttached(AttachmentType<A> type) {
		return setAttached(type, null);
	}

	/** Writes the entity, type id first; false when it is gone and cannot be saved. */
	public boolean save(ValueOutput output) {
		if (isRemoved()) {
			return false;
		}
		output.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
		saveWithoutId(output);
		return true;
	}

	/** Writes the entity's own data. */
	public void saveWithoutId(ValueOutput output) {
		// The UUID goes out as text and the rotation as separate Yaw and Pitch values, where
		// Minecraft writes four ints and a Rotation list; motion is not saved here.
		output.putString("UUID", uuid.toString());
		output.store("Pos", Codec.DOUBLE.listOf(), List.of(x, y, z));
		output.putFloat("Yaw", yRot);
		output.putFloat("Pitch", xRot);
		if (customName != null) {
			output.store("CustomName", Component.CODEC, customName);
		}
		if (noGravity) {
			output.putBoolean("NoGravity", true);
		}
		for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
			writeAttachment(output, entry.getKey(), entry.getValue());
		}
		addAdditionalSaveData(output);
	}

	@SuppressWarnings("unchecked")
	private static <A> void writeAttachment(ValueOutput output, AttachmentType<A> type, Object value) {
		if (type.persistentCodec() != null) {
			output.child("attachments").store(type.identifier().toString(), type.persistentCodec(), (A) value);
		}
	}

	/** Reads what save wrote. */
	public void load(ValueInput input) {
		uuid = UUID.fromString(input.getStringOr("UUID", uuid.toString()));
		List<Double> pos = input.read("Pos", Codec.DOUBLE.listOf()).orElse(List.of(0.0, 0.0, 0.0));
		snapTo(pos.get(0), pos.get(1), pos.get(2), input.getFloatOr("Yaw", 0), input.getFloatOr("Pitch", 0));
		customName = input.read("CustomName", Component.CODEC).orElse(null);
		noGravity = input.getBooleanOr("NoGravity", false);
		input.child("attachments").ifPresent(saved -> {
			for (AttachmentType<?> type : AttachmentType.all()) {
				readAttachment(saved, type);
			}
		});
		readAdditionalSaveData(input);
	}

	private <A> void readAttachment(ValueInput saved, AttachmentType<A> type) {
		if (type.persistentCodec() != null) {
			saved.read(type.identifier().toString(), type.persistentCodec()).ifPresent(value -> attachments.put(type, value));
		}
	}

	protected void addAdditionalSaveData(ValueOutput output) {
	}

	protected void readAdditionalSaveData(ValueInput input) {
	}

	public enum RemovalReason {
		KILLED, DISCARDED, CHANGED_DIMENSION
	}
}
