// Stand-in for a player's connection: keeps the packets sent to it, for reading.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class Connection {
	private final List<Packet> sent = new ArrayList<>();

	public void send(Packet packet) {
		sent.add(packet);
	}

	public List<Packet> sent() {
		return sent;
	}
}
