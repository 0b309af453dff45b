// Stand-in for Minecraft's game event packet (rain and thunder levels among others).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundGameEventPacket(Type event, float param) implements Packet {
	public static final Type RAIN_LEVEL_CHANGE = new Type(7);
	public static final Type THUNDER_LEVEL_CHANGE = new Type(8);

	/** Which game event the packet carries. */
	public record Type(int id) {
	}
}
