// Stand-in for Minecraft's StreamCodec: writes a value to, and reads it from, a buffer.
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/** Writes values of type {@code V} to, and reads them from, buffers of type {@code B}. */
public interface StreamCodec<B, V> {
	/** Reads a value from the buffer. */
	V decode(B buffer);

	/** Writes a value to the buffer. */
	void encode(B buffer, V value);

	/** A stream codec made of an encoding and a decoding function. */
	static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
		return new StreamCodec<>() {
			@Override
			public V decode(B buffer) {
				return decoder.apply(buffer);
			}

			@Override
			public void encode(B buffer, V value) {
				encoder.accept(buffer, value);
			}
		};
	}

	/** A stream codec for a two-part value: each part in order, rebuilt with {@code factory}. */
	static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
			StreamCodec<? super B, T2> codec2, Function<C, T2> getter2, BiFunction<T1, T2, C> factory) {
		return new StreamCodec<>() {
			@Override
			public C decode(B buffer) {
				T1 first = codec1.decode(buffer);
				T2 second = codec2.decode(buffer);
				return factory.apply(first, second);
			}

			@Override
			public void encode(B buffer, C value) {
				codec1.encode(buffer, getter1.apply(value));
				codec2.encode(buffer, getter2.apply(value));
			}
		};
	}
}
