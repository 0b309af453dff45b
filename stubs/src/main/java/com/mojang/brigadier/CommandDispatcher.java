// Stand-in for Brigadier: the command registry and executor.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.Map;

/** Holds the command tree and runs input against it. */
public class CommandDispatcher<S> {
	private static final String UNKNOWN = "Unknown or incomplete command";

	private final RootCommandNode<S> root = new RootCommandNode<>();

	/** Creates a dispatcher with an empty tree. */
	public CommandDispatcher() {
	}

	/** Adds a command to the root, merging with a same-named one; returns the node in the tree. */
	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> built = command.build();
		root.addChild(built);
		CommandNode<S> inTree = root.getChild(built.getName());
		return inTree instanceof LiteralCommandNode ? (LiteralCommandNode<S>) inTree : built;
	}

	/** Returns the root of the tree. */
	public RootCommandNode<S> getRoot() {
		return root;
	}

	/** Parses the space-separated input, runs the matching command and returns its result. */
	public int execute(String input, S source) throws CommandSyntaxException {
		Map<String, Object> arguments = new HashMap<>();
		CommandNode<S> node = root;
		for (String token : input.split(" ", -1)) {
			node = step(node, token, source, arguments);
		}
		Command<S> command = node.getCommand();
		if (command == null) {
			throw new CommandSyntaxException(UNKNOWN);
		}
		return command.run(new CommandContext<>(source, input, arguments));
	}

	private CommandNode<S> step(CommandNode<S> node, String token, S source, Map<String, Object> arguments)
			throws CommandSyntaxException {
		for (CommandNode<S> child : node.getChildren()) {
			if (child instanceof LiteralCommandNode && child.getName().equals(token) && child.canUse(source)) {
				return child;
			}
		}
		CommandSyntaxException parseError = null;
		for (CommandNode<S> child : node.getChildren()) {
			if (!(child instanceof ArgumentCommandNode) || !child.canUse(source)) {
				continue;
			}
			StringReader reader = new StringReader(token);
			try {
				Object value = ((ArgumentCommandNode<S, ?>) child).parse(reader);
				if (reader.canRead()) {
					throw new CommandSyntaxException("Trailing data in argument '" + child.getName() + "': " + reader.getRemaining());
				}
				arguments.put(child.getName(), value);
				return child;
			} catch (CommandSyntaxException e) {
				if (parseError == null) {
					parseError = e;
				}
			}
		}
		throw parseError != null ? parseError : new CommandSyntaxException(UNKNOWN);
	}
}
