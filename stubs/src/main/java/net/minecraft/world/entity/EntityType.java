// Stand-in for Minecraft's entity type: how to make the entity and its size.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

import org.jspecify.annotations.Nullable;

public class EntityType<T extends Entity> {
	private final EntityFactory<T> factory;
	private final float width;
	private final float height;

	public EntityType(EntityFactory<T> factory, float width, float height) {
		this.factory = factory;
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** A new entity of this type in the level. */
	public @Nullable T create(Level level, EntitySpawnReason reason) {
		return factory.create(this, level);
	}

	public Holder<EntityType<?>> builtInRegistryHolder() {
		return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
	}

	/** The type named by saved data's "id". */
	public static Optional<EntityType<?>> by(ValueInput input) {
		String id = input.getStringOr("id", "");
		return id.isEmpty() ? Optional.empty() : Optional.ofNullable(BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(id)));
	}

	/** An entity of that type, read from saved data. */
	public static Optional<Entity> create(EntityType<?> type, ValueInput input, Level level, EntitySpawnReason reason) {
		Entity entity = type.create(level, reason);
		if (entity == null) {
			return Optional.empty();
		}
		entity.load(input);
		return Optional.of(entity);
	}

	@FunctionalInterface
	public interface EntityFactory<T extends Entity> {
		T create(EntityType<T> type, Level level);
	}
}
