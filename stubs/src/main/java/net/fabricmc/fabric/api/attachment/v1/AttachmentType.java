// Stand-in for Fabric API's attachment type: a key for data kept on entities.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class AttachmentType<A> {
	private static final List<AttachmentType<?>> ALL = new ArrayList<>();

	private final Identifier identifier;
	private final @Nullable Codec<A> persistentCodec;
	private final @Nullable StreamCodec<? super ByteBuf, A> syncCodec;

	AttachmentType(Identifier identifier, @Nullable Codec<A> persistentCodec, @Nullable StreamCodec<? super ByteBuf, A> syncCodec) {
		this.identifier = identifier;
		this.persistentCodec = persistentCodec;
		this.syncCodec = syncCodec;
		ALL.add(this);
	}

	public Identifier identifier() {
		return identifier;
	}

	/** How the value is saved, or null when it is not. */
	public @Nullable Codec<A> persistentCodec() {
		return persistentCodec;
	}

	/** How the value is sent to clients, or null when it is not. */
	public @Nullable StreamCodec<? super ByteBuf, A> syncCodec() {
		return syncCodec;
	}

	/** Every attachment type made so far. */
	public static List<AttachmentType<?>> all() {
		return List.copyOf(ALL);
	}
}
