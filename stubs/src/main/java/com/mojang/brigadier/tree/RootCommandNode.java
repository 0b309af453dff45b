// Stand-in for Brigadier: the nameless root of the command tree.
package com.mojang.brigadier.tree;

/** The root node; it has no command and accepts every source. */
public class RootCommandNode<S> extends CommandNode<S> {
	/** Creates an empty root. */
	public RootCommandNode() {
		super(null, source -> true);
	}

	/** Returns the empty string. */
	@Override
	public String getName() {
		return "";
	}
}
