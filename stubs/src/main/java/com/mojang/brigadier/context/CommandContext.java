// Stand-in for Brigadier: the source, input and parsed arguments of a running command.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

/** What a command sees when it runs. */
public class CommandContext<S> {
	private final S source;
	private final String input;
	private final Map<String, Object> arguments;

	/** Creates a context for the given source, input and parsed arguments. */
	public CommandContext(S source, String input, Map<String, Object> arguments) {
		this.source = source;
		this.input = input;
		this.arguments = arguments == null ? new HashMap<>() : new HashMap<>(arguments);
	}

	/** Returns who ran the command. */
	public S getSource() {
		return source;
	}

	/** Returns the full command input. */
	public String getInput() {
		return input;
	}

	/** Returns the parsed argument with the given name, checked against the given class. */
	@SuppressWarnings("unchecked")
	public <V> V getArgument(String name, Class<V> clazz) {
		if (!arguments.containsKey(name)) {
			throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		}
		Object value = arguments.get(name);
		Class<?> wanted = box(clazz);
		if (value != null && !wanted.isInstance(value)) {
			throw new IllegalArgumentException("Argument '" + name + "' is defined as "
				+ value.getClass().getSimpleName() + ", not " + clazz.getSimpleName());
		}
		return (V) value;
	}

	private static Class<?> box(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		}
		if (type == long.class) {
			return Long.class;
		}
		if (type == double.class) {
			return Double.class;
		}
		if (type == float.class) {
			return Float.class;
		}
		if (type == boolean.class) {
			return Boolean.class;
		}
		if (type == short.class) {
			return Short.class;
		}
		if (type == byte.class) {
			return Byte.class;
		}
		if (type == char.class) {
			return Character.class;
		}
		return Void.class;
	}
}
