// Stand-in for DataFixerUpper's Either: a value that is one of two types.
package com.mojang.datafixers.util;

import java.util.Optional;
import java.util.function.Consumer;

/** Holds either a left value or a right value. */
public abstract class Either<L, R> {
	private Either() {
	}

	/** An Either holding a left value. */
	public static <L, R> Either<L, R> left(L value) {
		return new Left<>(value);
	}

	/** An Either holding a right value. */
	public static <L, R> Either<L, R> right(R value) {
		return new Right<>(value);
	}

	/** The left value, if this is a left. */
	public abstract Optional<L> left();

	/** The right value, if this is a right. */
	public abstract Optional<R> right();

	/** Runs {@code action} on the left value, if any; returns this. */
	public Either<L, R> ifLeft(Consumer<? super L> action) {
		left().ifPresent(action);
		return this;
	}

	/** Runs {@code action} on the right value, if any; returns this. */
	public Either<L, R> ifRight(Consumer<? super R> action) {
		right().ifPresent(action);
		return this;
	}

	private static final class Left<L, R> extends Either<L, R> {
		private final L value;

		private Left(L value) {
			this.value = value;
		}

		@Override
		public Optional<L> left() {
			return Optional.of(value);
		}

		@Override
		public Optional<R> right() {
			return Optional.empty();
		}
	}

	private static final class Right<L, R> extends Either<L, R> {
		private final R value;

		private Right(R value) {
			this.value = value;
		}

		@Override
		public Optional<L> left() {
			return Optional.empty();
		}

		@Override
		public Optional<R> right() {
			return Optional.of(value);
		}
	}
}
