// Stand-in for Minecraft's registry access: the registries a level or codec may look values up in.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
	private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

	public <T> void add(Registry<T> registry) {
		registries.put(registry.key(), registry);
	}

	@SuppressWarnings("unchecked")
	public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
		Registry<?> registry = registries.get(key);
		if (registry == null) {
			throw new IllegalStateException("Missing registry: " + key.identifier());
		}
		return (Registry<T>) registry;
	}
}
