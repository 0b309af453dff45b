// Stand-in for Minecraft's command source: who runs a command, with which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/**
 * Messages go straight to the player or to a console log. With broadcastToOps, every other online
 * player of level 2 or above gets a grey copy, without Minecraft's italics or game-rule checks.
 */
public class CommandSourceStack {
	private final MinecraftServer server;
	private final @Nullable ServerPlayer player;
	private final int permissionLevel;

	public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player, int permissionLevel) {
		this.server = server;
		this.player = player;
		this.permissionLevel = permissionLevel;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (player == null) {
			throw new CommandSyntaxException("A player is required to run this command here");
		}
		return player;
	}

	public boolean hasPermission(int level) {
		return permissionLevel >= level;
	}

	/** Tells the source; when asked, other operators hear of it too. */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
		Component text = message.get();
		tell(text);
		if (broadcastToOps) {
			for (ServerPlayer op : server.getPlayerList().getPlayers()) {
				if (op != player && op.permissionLevel() >= Commands.LEVEL_GAMEMASTERS) {
					op.sendSystemMessage(text.copy().withStyle(ChatFormatting.GRAY));
				}
			}
		}
	}

	public void sendFailure(Component message) {
		tell(message.copy().withStyle(ChatFormatting.RED));
	}

	private void tell(Component text) {
		if (player != null) {
			player.sendSystemMessage(text);
		} else {
			server.consoleLog().add(text);
		}
	}
}
