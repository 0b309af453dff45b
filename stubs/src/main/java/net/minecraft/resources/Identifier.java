// Stand-in for Minecraft's namespaced identifier (namespace:path).
package net.minecraft.resources;

/** A namespaced name such as {@code zenrerix:den}. */
public final class Identifier implements Comparable<Identifier> {
	private final String namespace;
	private final String path;

	private Identifier(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		// Neither part gets a character check, unlike Minecraft, which rejects a namespace or path
		// with characters it does not allow.
		return new Identifier(namespace, path);
	}

	public static Identifier withDefaultNamespace(String path) {
		return new Identifier("minecraft", path);
	}

	/** Reads {@code ns:path}, or {@code path} in the default namespace. */
	public static Identifier parse(String text) {
		int colon = text.indexOf(':');
		return colon < 0 ? withDefaultNamespace(text) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
	}

	public String getNamespace() {
		return namespace;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Identifier id && id.namespace.equals(namespace) && id.path.equals(path);
	}

	@Override
	public int hashCode() {
		return namespace.hashCode() * 31 + path.hashCode();
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}

	@Override
	public int compareTo(Identifier other) {
		return toString().compareTo(other.toString());
	}
}
