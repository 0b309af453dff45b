// Stand-in for DataFixerUpper's MapCodec: reads and writes a value as entries of a JSON object.
package com.mojang.serialization;

import java.util.function.Function;
import java.util.function.Supplier;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Writes a value into, and reads it from, entries of an enclosing JSON object. */
public abstract class MapCodec<A> {
	/** Writes the value's entries into {@code into}. */
	public abstract void encode(A value, JsonObject into);

	/** Reads the value from the entries of {@code from}. */
	public abstract A decode(JsonObject from);

	/** This codec as a record field read with {@code getter}. */
	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return new RecordCodecBuilder<>(this, getter);
	}

	/** A codec that writes the value as a JSON object of its own. */
	public Codec<A> codec() {
		return Codec.of(value -> {
			JsonObject json = new JsonObject();
			encode(value, json);
			return json;
		}, json -> {
			if (!json.isJsonObject()) {
				throw new IllegalArgumentException("Not an object: " + json);
			}
			return decode(json.getAsJsonObject());
		});
	}

	/** A codec that writes nothing and decodes to {@code factory.get()}. */
	public static <A> MapCodec<A> unit(Supplier<A> factory) {
		return new MapCodec<>() {
			@Override
			public void encode(A value, JsonObject into) {
			}

			@Override
			public A decode(JsonObject from) {
				return factory.get();
			}
		};
	}
}
