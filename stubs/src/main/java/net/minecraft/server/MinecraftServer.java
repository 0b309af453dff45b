// Stand-in for Minecraft's server: its levels, players, commands and the tick loop.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class MinecraftServer {
	private final RegistryAccess registryAccess;
	private final @Nullable Path worldFolder;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList();
	private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
	private final List<net.minecraft.network.chat.Component> consoleLog = new ArrayList<>();
	/**
	 * Fixed here, where Minecraft reads the spawn point from the world's saved data.
	 */
	private final BlockPos spawnPos = new BlockPos(0, 64, 0);
	private int tickCount;

	public MinecraftServer(RegistryAccess registryAccess, @Nullable Path worldFolder) {
		this.registryAccess = registryAccess;
		this.worldFolder = worldFolder;
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	public @Nullable Path worldFolder() {
		return worldFolder;
	}

	/** Where a level keeps its saved data. */
	public @Nullable Path dataFolder(ResourceKey<Level> dimension) {
		return worldFolder == null ? null : worldFolder.resolve("dimensions").resolve(dimension.identifier().getNamespace())
				.resolve(dimension.identifier().getPath()).resolve("data");
	}

	public void addLevel(ServerLevel level) {
		levels.put(level.dimension(), level);
	}

	public @Nullable ServerLevel getLevel(ResourceKey<Level> dimension) {
		return levels.get(dimension);
	}

	public ServerLevel overworld() {
		return levels.get(Level.OVERWORLD);
	}

	public Collection<ServerLevel> getAllLevels() {
		return levels.values();
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public CommandDispatcher<CommandSourceStack> getCommands() {
		return commands;
	}

	public BlockPos getSpawnPos() {
		return spawnPos;
	}

	public int getTickCount() {
		return tickCount;
	}

	/** The console's command source, with every permission. */
	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this, null, 4);
	}

	/** What the console was told. */
	public List<net.minecraft.network.chat.Component> consoleLog() {
		return consoleLog;
	}

	/** One tick: entities tick, items are picked up, then the end-of-tick listeners run. */
	public void tickServer() {
		// Only entity ticks, item pickups and end-tick listeners happen here; Minecraft also fires
		// start-tick and per-level events and ticks chunks, weather and saving.
		tickCount++;
		for (ServerLevel level : levels.values()) {
			for (Entity entity : List.copyOf(level.getAllEntities())) {
				if (!entity.isRemoved()) {
					entity.tick();
				}
			}
			for (Entity entity : List.copyOf(level.getAllEntities())) {
				if (entity instanceof ItemEntity item && !item.isRemoved() && !item.hasPickUpDelay()) {
					for (ServerPlayer player : level.players()) {
						// Minecraft does this pickup in the player's own tick, growing the
						// player's box by 1 sideways but only 0.5 up and down.
						if (!player.isSpectator() && player.getBoundingBox().inflate(1.0).intersects(item.getBoundingBox())
								&& player.getInventory().add(item.getItem())) {
							item.discard();
							break;
						}
					}
				}
			}
		}
		for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
			listener.onEndTick(this);
		}
	}
}
