// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a JSON-object codec from record fields.
package com.mojang.serialization.codecs;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function11;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function6;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/** One field of a record: how to read and write it, and how to get it from the record. */
public final class RecordCodecBuilder<O, F> {
	private final MapCodec<F> codec;
	private final Function<O, F> getter;

	/** A field written with {@code codec}, whose value is read from a record with {@code getter}. */
	public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
		this.codec = codec;
		this.getter = getter;
	}

	/** A codec for records of type {@code O}, as a JSON object with one entry per field. */
	public static <O> Codec<O> create(Function<Instance<O>, ? extends App<O>> builder) {
		App<O> app = builder.apply(new Instance<>());
		return Codec.of(value -> {
			JsonObject json = new JsonObject();
			for (RecordCodecBuilder<O, ?> field : app.fields) {
				field.encodeFrom(value, json);
			}
			return json;
		}, json -> {
			if (!json.isJsonObject()) {
				throw new IllegalArgumentException("Not an object: " + json);
			}
			JsonObject object = json.getAsJsonObject();
			Object[] values = new Object[app.fields.size()];
			for (int index = 0; index < values.length; index++) {
				values[index] = app.fields.get(index).codec.decode(object);
			}
			return app.constructor.apply(values);
		});
	}

	private void encodeFrom(O record, JsonObject into) {
		codec.encode(getter.apply(record), into);
	}

	@SuppressWarnings("unchecked")
	private static <T> T cast(Object value) {
		return (T) value;
	}

	/** The fields of a record together with its constructor. */
	public static final class App<O> {
		private final List<RecordCodecBuilder<O, ?>> fields;
		private final Function<Object[], O> constructor;

		private App(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
			this.fields = fields;
			this.constructor = constructor;
		}
	}

	/** Groups the fields of a record of type {@code O}. */
	public static final class Instance<O> {
		private Instance() {
		}

		/** Two fields. */
		public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) {
			return new P2<>(List.of(f1, f2));
		}

		/** Four fields. */
		public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2,
				RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4) {
			return new P4<>(List.of(f1, f2, f3, f4));
		}

		/** Six fields. */
		public <T1, T2, T3, T4, T5, T6> P6<O, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<O, T1> f1,
				RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4,
				RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6) {
			return new P6<>(List.of(f1, f2, f3, f4, f5, f6));
		}

		/** Eleven fields. */
		public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> group(
				RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
				RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6,
				RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8, RecordCodecBuilder<O, T9> f9,
				RecordCodecBuilder<O, T10> f10, RecordCodecBuilder<O, T11> f11) {
			return new P11<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11));
		}
	}

	/** Two grouped fields, waiting for the constructor. */
	public static final class P2<O, T1, T2> {
		private final List<RecordCodecBuilder<O, ?>> fields;

		private P2(List<RecordCodecBuilder<O, ?>> fields) {
			this.fields = fields;
		}

		/** Binds the constructor. */
		public App<O> apply(Instance<O> instance, BiFunction<T1, T2, O> function) {
			return new App<>(fields, v -> function.apply(cast(v[0]), cast(v[1])));
		}
	}

	/** Four grouped fields, waiting for the constructor. */
	public static final class P4<O, T1, T2, T3, T4> {
		private final List<RecordCodecBuilder<O, ?>> fields;

		private P4(List<RecordCodecBuilder<O, ?>> fields) {
			this.fields = fields;
		}

		/** Binds the constructor. */
		public App<O> apply(Instance<O> instance, Function4<T1, T2, T3, T4, O> function) {
			return new App<>(fields, v -> function.apply(cast(v[0]), cast(v[1]), cast(v[2]), cast(v[3])));
		}
	}

	/** Six grouped fields, waiting for the constructor. */
	public static final class P6<O, T1, T2, T3, T4, T5, T6> {
		private final List<RecordCodecBuilder<O, ?>> fields;

		private P6(List<RecordCodecBuilder<O, ?>> fields) {
			this.fields = fields;
		}

		/** Binds the constructor. */
		public App<O> apply(Instance<O> instance, Function6<T1, T2, T3, T4, T5, T6, O> function) {
			return new App<>(fields, v -> function.apply(cast(v[0]), cast(v[1]), cast(v[2]), cast(v[3]), cast(v[4]),
					cast(v[5])));
		}
	}

	/** Eleven grouped fields, waiting for the constructor. */
	public static final class P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> {
		private final List<RecordCodecBuilder<O, ?>> fields;

		private P11(List<RecordCodecBuilder<O, ?>> fields) {
			this.fields = fields;
		}

		/** Binds the constructor. */
		public App<O> apply(Instance<O> instance, Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, O> function) {
			return new App<>(fields, v -> function.apply(cast(v[0]), cast(v[1]), cast(v[2]), cast(v[3]), cast(v[4]),
					cast(v[5]), cast(v[6]), cast(v[7]), cast(v[8]), cast(v[9]), cast(v[10])));
		}
	}
}
