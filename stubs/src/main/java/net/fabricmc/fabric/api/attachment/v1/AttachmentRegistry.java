// Stand-in for Fabric API's attachment registry.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.function.Consumer;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class AttachmentRegistry {
	/** Makes an attachment type set up by the builder. */
	public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> init) {
		Builder<A> builder = new Builder<>();
		init.accept(builder);
		return new AttachmentType<>(id, builder.codec, builder.syncCodec);
	}

	public static final class Builder<A> {
		private @Nullable Codec<A> codec;
		private @Nullable StreamCodec<? super ByteBuf, A> syncCodec;

		public Builder<A> persistent(Codec<A> codec) {
			this.codec = codec;
			return this;
		}

		/**
		 * This stub drops the predicate, unlike Fabric API, which keeps it to choose which players
		 * receive the value.
		 */
		public Builder<A> syncWith(StreamCodec<? super ByteBuf, A> codec, AttachmentSyncPredicate predicate) {
			this.syncCodec = codec;
			return this;
		}
	}

	private AttachmentRegistry() {
	}
}
