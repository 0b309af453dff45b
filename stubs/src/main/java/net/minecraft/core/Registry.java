// Stand-in for Minecraft's registry: ids to values, in registration order, each with its holder.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

	public Registry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
		return register(registry, ResourceKey.create(registry.key, id), value);
	}

	public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
		// Only the id is checked, so a value registered again under a new id just re-points
		// byValue; Minecraft throws.
		if (registry.byId.containsKey(key.identifier())) {
			throw new IllegalStateException("Duplicate registration of " + key.identifier());
		}
		Holder.Reference<V> holder = new Holder.Reference<>(key, value);
		registry.byId.put(key.identifier(), holder);
		registry.byValue.put(value, holder);
		return value;
	}

	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	public @Nullable T getValue(Identifier id) {
		Holder.Reference<T> holder = byId.get(id);
		return holder == null ? null : holder.value();
	}

	public @Nullable Identifier getKey(T value) {
		Holder.Reference<T> holder = byValue.get(value);
		return holder == null ? null : holder.key().identifier();
	}

	/** The holder of a registered value. */
	public Holder.Reference<T> wrapAsHolder(T value) {
		// An unregistered value throws here; Minecraft's returns a direct holder.
		Holder.Reference<T> holder = byValue.get(value);
		if (holder == null) {
			throw new IllegalStateException("Not registered in " + key.identifier() + ": " + value);
		}
		return holder;
	}

	public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
		Holder.Reference<T> holder = byId.get(key.identifier());
		if (holder == null) {
			throw new IllegalStateException("Missing key in " + this.key.identifier() + ": " + key.identifier());
		}
		return holder;
	}

	public Set<Identifier> keySet() {
		return byId.keySet();
	}

	@Override
	public Iterator<T> iterator() {
		return byId.values().stream().map(Holder.Reference::value).iterator();
	}
}
