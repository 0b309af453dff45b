// Stand-in for Brigadier: a node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** A node with an optional command, a requirement and named children. */
public abstract class CommandNode<S> {
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
	private final Predicate<S> requirement;
	private Command<S> command;

	/** Creates a node with the given command (may be null) and requirement. */
	protected CommandNode(Command<S> command, Predicate<S> requirement) {
		this.command = command;
		this.requirement = requirement == null ? source -> true : requirement;
	}

	/** Returns the node's name. */
	public abstract String getName();

	/** Returns the command run when input ends here, or null. */
	public Command<S> getCommand() {
		return command;
	}

	/** Returns the predicate a source must pass to use this node. */
	public Predicate<S> getRequirement() {
		return requirement;
	}

	/** Returns whether the given source may use this node. */
	public boolean canUse(S source) {
		return requirement.test(source);
	}

	/** Returns the children in the order they were added. */
	public Collection<CommandNode<S>> getChildren() {
		return Collections.unmodifiableCollection(children.values());
	}

	/** Returns the child with the given name, or null. */
	public CommandNode<S> getChild(String name) {
		return children.get(name);
	}

	/** Adds a child, merging it into an existing child of the same name. */
	public void addChild(CommandNode<S> node) {
		CommandNode<S> existing = children.get(node.getName());
		if (existing == null) {
			children.put(node.getName(), node);
			return;
		}
		if (node.getCommand() != null) {
			existing.command = node.getCommand();
		}
		for (CommandNode<S> grandchild : node.getChildren()) {
			existing.addChild(grandchild);
		}
	}
}
