// Stand-in for DataFixerUpper's Codec: a two-way mapping between a value and a gson JSON tree.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** Encodes values of type {@code A} to JSON and decodes them back. */
public interface Codec<A> {
	/** Whole numbers stored as 32-bit ints. */
	Codec<Integer> INT = of(JsonPrimitive::new, json -> number(json).getAsInt());
	/** Text. */
	Codec<String> STRING = of(JsonPrimitive::new, json -> {
		JsonPrimitive primitive = primitive(json);
		if (!primitive.isString()) {
			throw new IllegalArgumentException("Not a string: " + json);
		}
		return primitive.getAsString();
	});
	/** true or false. */
	Codec<Boolean> BOOL = of(JsonPrimitive::new, json -> {
		JsonPrimitive primitive = primitive(json);
		if (!primitive.isBoolean()) {
			throw new IllegalArgumentException("Not a boolean: " + json);
		}
		return primitive.getAsBoolean();
	});
	/** 64-bit floating point numbers. */
	Codec<Double> DOUBLE = of(JsonPrimitive::new, json -> number(json).getAsDouble());

	/** Turns a value into JSON. */
	JsonElement encode(A value);

	/** Reads a value from JSON; throws IllegalArgumentException (or a gson exception) on bad input. */
	A decode(JsonElement json);

	/** A codec made of an encoding and a decoding function. */
	static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
		return new Codec<>() {
			@Override
			public JsonElement encode(A value) {
				return encoder.apply(value);
			}

			@Override
			public A decode(JsonElement json) {
				return decoder.apply(json);
			}
		};
	}

	/** A map as a JSON object; keys must encode to JSON strings. Decodes to a LinkedHashMap. */
	static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
		return of(map -> {
			JsonObject json = new JsonObject();
			for (Map.Entry<K, V> entry : map.entrySet()) {
				JsonElement key = keyCodec.encode(entry.getKey());
				if (!key.isJsonPrimitive() || !key.getAsJsonPrimitive().isString()) {
					throw new IllegalArgumentException("Map key does not encode to a string: " + key);
				}
				json.add(key.getAsString(), valueCodec.encode(entry.getValue()));
			}
			return json;
		}, json -> {
			if (!json.isJsonObject()) {
				throw new IllegalArgumentException("Not an object: " + json);
			}
			Map<K, V> map = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
				map.put(keyCodec.decode(new JsonPrimitive(entry.getKey())), valueCodec.decode(entry.getValue()));
			}
			return map;
		});
	}

	/** A codec for {@code S} that goes through this codec: {@code to} after decoding, {@code from} before encoding. */
	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return of(value -> encode(from.apply(value)), json -> to.apply(decode(json)));
	}

	/** A list as a JSON array; decodes to a mutable ArrayList. */
	default Codec<List<A>> listOf() {
		return of(list -> {
			JsonArray array = new JsonArray();
			for (A element : list) {
				array.add(encode(element));
			}
			return array;
		}, json -> {
			if (!json.isJsonArray()) {
				throw new IllegalArgumentException("Not an array: " + json);
			}
			List<A> list = new ArrayList<>();
			for (JsonElement element : json.getAsJsonArray()) {
				list.add(decode(element));
			}
			return list;
		});
	}

	/** A required field of a JSON object; a missing field fails to decode. */
	default MapCodec<A> fieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			@Override
			public void encode(A value, JsonObject into) {
				into.add(name, self.encode(value));
			}

			@Override
			public A decode(JsonObject from) {
				JsonElement json = from.get(name);
				if (json == null || json.isJsonNull()) {
					throw new IllegalArgumentException("Missing field: " + name);
				}
				return self.decode(json);
			}
		};
	}

	/** An optional field: missing decodes to {@code defaultValue}, and the default is not written. */
	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		Codec<A> self = this;
		return new MapCodec<>() {
			@Override
			public void encode(A value, JsonObject into) {
				if (!Objects.equals(value, defaultValue)) {
					into.add(name, self.encode(value));
				}
			}

			@Override
			public A decode(JsonObject from) {
				JsonElement json = from.get(name);
				return json == null || json.isJsonNull() ? defaultValue : self.decode(json);
			}
		};
	}

	/** An optional field: missing decodes to an empty Optional, and an empty Optional is not written. */
	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			@Override
			public void encode(Optional<A> value, JsonObject into) {
				value.ifPresent(present -> into.add(name, self.encode(present)));
			}

			@Override
			public Optional<A> decode(JsonObject from) {
				JsonElement json = from.get(name);
				return json == null || json.isJsonNull() ? Optional.empty() : Optional.of(self.decode(json));
			}
		};
	}

	private static JsonPrimitive primitive(JsonElement json) {
		if (!json.isJsonPrimitive()) {
			throw new IllegalArgumentException("Not a primitive: " + json);
		}
		return json.getAsJsonPrimitive();
	}

	private static JsonPrimitive number(JsonElement json) {
		JsonPrimitive primitive = primitive(json);
		if (!primitive.isNumber()) {
			throw new IllegalArgumentException("Not a number: " + json);
		}
		return primitive;
	}
}
