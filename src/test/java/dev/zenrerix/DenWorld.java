package dev.zenrerix;

import dev.zenrerix.den.DenData;
import dev.zenrerix.den.DenUpgrade;
import dev.zenrerix.menu.DenPanelMenu;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import standin.Host;

/** Test world: the host started with the mod, a grass floor at y 63 around the origin, and player helpers. */
final class DenWorld {
	static final BlockPos GROUND = new BlockPos(0, 63, 0);
	static final BlockPos MASTER = GROUND.above();

	final Host host;
	final ServerLevel overworld;
	final ServerLevel den;

	DenWorld() {
		this(null);
	}

	DenWorld(Path folder) {
		host = Host.start(folder);
		overworld = host.overworld();
		den = host.level(ZenreRix.DEN_LEVEL);
		for (int x = -16; x <= 16; x++) {
			for (int z = -16; z <= 16; z++) {
				overworld.setBlock(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
			}
		}
	}

	/** A player standing on the floor south of the origin, facing north. */
	ServerPlayer join(String name, GameType mode, int permissionLevel) {
		ServerPlayer player = host.join(name, Level.OVERWORLD, new Vec3(0.5, 64, 3.5), mode, permissionLevel);
		player.setYRot(180F);
		return player;
	}

	ServerPlayer join(String name) {
		return join(name, GameType.SURVIVAL, 0);
	}

	/** The player uses a Handy Den on the top of a ground block. */
	void pitch(ServerPlayer player, ItemStack den, BlockPos ground) {
		Host.hold(player, den);
		host.useItemOn(player, ground, Direction.UP);
	}

	/** The player pitches a fresh Handy Den on the origin. */
	void pitch(ServerPlayer player) {
		pitch(player, new ItemStack(ModItems.HANDY_DEN), GROUND);
	}

	/** The player uses a tent part (or any block) with an empty hand. */
	void use(ServerPlayer player, BlockPos pos) {
		Host.hold(player, ItemStack.EMPTY);
		host.useItemOn(player, pos, Direction.UP);
	}

	/** The player pitches den 1 on the origin, enters it and opens its panel, watched by the client. */
	DenPanelMenu openPanel(ServerPlayer player) {
		pitch(player);
		use(player, MASTER);
		host.connectClient(player);
		use(player, new BlockPos(1026, 65, 3));
		return (DenPanelMenu) player.containerMenu;
	}

	/** The player puts a stack, from their first inventory slot, into a slot of the open menu. */
	boolean place(ServerPlayer player, int menuSlot, ItemStack stack) {
		player.getInventory().setItem(0, stack);
		return host.placeInSlot(player, menuSlot, 0);
	}

	/** The client presses a button of the open menu. */
	void press(int button) {
		Minecraft client = Minecraft.getInstance();
		client.gameMode.handleInventoryButtonClick(client.player.containerMenu.containerId, button);
	}

	static ItemStack upgrade(DenUpgrade upgrade) {
		return new ItemStack(ModItems.UPGRADES.get(upgrade));
	}

	DenData.Den den(int id) {
		return DenData.get(host.server()).den(id);
	}

	/** The player walks (or is put) somewhere, keeping the way they face. */
	static void move(ServerPlayer player, ServerLevel level, Vec3 pos) {
		player.teleport(new TeleportTransition(level, pos, Vec3.ZERO, player.getYRot(), 0F, TeleportTransition.DO_NOTHING));
	}

	/** A new entity of the type standing at (x, 64, z). */
	static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, double x, double z) {
		T entity = type.create(level, EntitySpawnReason.EVENT);
		entity.snapTo(x, 64, z, 0F, 0F);
		level.addFreshEntity(entity);
		return entity;
	}

	/** The translation key of the last overlay message the player got. */
	static String lastOverlay(ServerPlayer player) {
		return key(player.overlayMessages());
	}

	/** The translation key of the last chat message the player got. */
	static String lastChat(ServerPlayer player) {
		return key(player.systemMessages());
	}

	private static String key(List<Component> messages) {
		return messages.isEmpty() ? "" : ((MutableComponent) messages.get(messages.size() - 1)).key();
	}
}
