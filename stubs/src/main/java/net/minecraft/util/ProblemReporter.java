// Stand-in for Minecraft's ProblemReporter: collects problems met while saving or loading.
package net.minecraft.util;

/** Receives descriptions of problems. */
public interface ProblemReporter {
	/** A reporter that ignores every problem. */
	ProblemReporter DISCARDING = problem -> {
	};

	/** Reports one problem. */
	void report(String problem);
}
