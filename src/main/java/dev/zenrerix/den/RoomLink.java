/*
 * Names one room of one den. CODEC saves it as an object with integer "den" and "room" fields, and
 * STREAM_CODEC sends the same two values as variable-length ints, den first.
 */
package dev.zenrerix.den;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A room within a den. */
public record RoomLink(int den, int room) {

	public static final Codec<RoomLink> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.fieldOf("den").forGetter(RoomLink::den),
			Codec.INT.fieldOf("room").forGetter(RoomLink::room)
	).apply(instance, RoomLink::new));

	public static final StreamCodec<ByteBuf, RoomLink> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, RoomLink::den,
			ByteBufCodecs.VAR_INT, RoomLink::room,
			RoomLink::new);
}
