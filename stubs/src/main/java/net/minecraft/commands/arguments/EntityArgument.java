// Stand-in for Minecraft's entity argument: here a single online player, by name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<EntityArgument.Selector> {
	/** The name a command line gave. */
	public record Selector(String name) {
	}

	public static EntityArgument player() {
		return new EntityArgument();
	}

	@Override
	public Selector parse(StringReader reader) throws CommandSyntaxException {
		String name = reader.readUnquotedString();
		if (name.isEmpty()) {
			throw new CommandSyntaxException("Expected a player name");
		}
		return new Selector(name);
	}

	/** The online player the argument names. */
	public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		String wanted = context.getArgument(name, Selector.class).name();
		ServerPlayer player = context.getSource().getServer().getPlayerList().getPlayerByName(wanted);
		if (player == null) {
			throw new CommandSyntaxException("No player was found");
		}
		return player;
	}
}
