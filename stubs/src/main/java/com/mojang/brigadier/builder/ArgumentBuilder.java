// Stand-in for Brigadier: the base of the fluent command tree builders.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Collects children, a command and a requirement, then builds a node. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
	private Command<S> command;
	private Predicate<S> requirement = source -> true;

	/** Adds a child node. */
	public T then(ArgumentBuilder<S, ?> child) {
		children.add(child);
		return getThis();
	}

	/** Sets the command run when input ends at this node. */
	public T executes(Command<S> command) {
		this.command = command;
		return getThis();
	}

	/** Sets the predicate a source must pass to use this node. */
	public T requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return getThis();
	}

	/** Returns the command, or null. */
	public Command<S> getCommand() {
		return command;
	}

	/** Returns the requirement. */
	public Predicate<S> getRequirement() {
		return requirement;
	}

	/** Returns this builder as its own type. */
	protected abstract T getThis();

	/** Builds the node with all its children. */
	public abstract CommandNode<S> build();

	/** Builds every child and adds it to the given node. */
	void addChildrenTo(CommandNode<S> node) {
		for (ArgumentBuilder<S, ?> child : children) {
			node.addChild(child.build());
		}
	}
}
