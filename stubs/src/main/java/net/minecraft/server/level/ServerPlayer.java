// Stand-in for Minecraft's server-side player: messages, teleports, respawn point and menus.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.Connection;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player {
	private final MinecraftServer server;
	/** The player's connection; packets sent to it are kept. */
	public final Connection connection = new Connection();
	private final List<Component> systemMessages = new ArrayList<>();
	private final List<Component> overlayMessages = new ArrayList<>();
	private int permissionLevel;
	private @Nullable ResourceKey<Level> respawnDimension;
	private @Nullable BlockPos respawnPos;
	private int containerCounter;

	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
		super(level, profile);
		this.server = server;
	}

	@Override
	public ServerLevel level() {
		return (ServerLevel) level;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public int permissionLevel() {
		return permissionLevel;
	}

	public void setPermissionLevel(int permissionLevel) {
		this.permissionLevel = permissionLevel;
	}

	public void sendSystemMessage(Component message) {
		systemMessages.add(message);
	}

	public void sendOverlayMessage(Component message) {
		overlayMessages.add(message);
	}

	/** Chat messages received, in order. */
	public List<Component> systemMessages() {
		return systemMessages;
	}

	/** Messages shown over the hotbar, in order. */
	public List<Component> overlayMessages() {
		return overlayMessages;
	}

	public Component getDisplayName() {
		return Component.literal(getGameProfile().name());
	}

	public void setRespawnPosition(@Nullable ResourceKey<Level> dimension, @Nullable BlockPos pos) {
		this.respawnDimension = dimension;
		this.respawnPos = pos;
	}

	/** Where the player respawns: their set point if its level exists, else the world spawn. */
	public TeleportTransition findRespawnPositionAndUseSpawnBlock(boolean useSpawnBlock, TeleportTransition.PostTeleport after) {
		// The useSpawnBlock flag is ignored and no bed or anchor is checked, unlike Minecraft,
		// which drops a set point whose block is gone.
		ServerLevel level = respawnDimension != null ? server.getLevel(respawnDimension) : null;
		if (level != null && respawnPos != null) {
			return new TeleportTransition(level, Vec3.atBottomCenterOf(respawnPos), Vec3.ZERO, 0F, 0F, after);
		}
		ServerLevel overworld = server.overworld();
		return new TeleportTransition(overworld, Vec3.atBottomCenterOf(server.getSpawnPos()), Vec3.ZERO, 0F, 0F, after);
	}

	@Override
	public @Nullable Entity teleport(TeleportTransition transition) {
		Entity moved = super.teleport(transition);
		transition.postTeleportTransition().onTransition(this);
		return moved;
	}

	/** Opens a menu; a client playing this player sees its screen. */
	public OptionalInt openMenu(@Nullable MenuProvider provider) {
		if (provider == null) {
			return OptionalInt.empty();
		}
		if (containerMenu != null) {
			closeContainer();
		}
		containerCounter = containerCounter % 100 + 1;
		AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
		if (menu == null) {
			return OptionalInt.empty();
		}
		containerMenu = menu;
		// No open-screen packet goes to connection here, unlike Minecraft.
		Minecraft.serverOpenedMenu(this, menu, provider);
		return OptionalInt.of(containerCounter);
	}

	/** Closes the open menu, on both sides. */
	public void closeContainer() {
		if (containerMenu != null) {
			AbstractContainerMenu menu = containerMenu;
			containerMenu = null;
			menu.removed(this);
			Minecraft.serverClosedMenu(this);
		}
	}

	/** Throws an item out at the player's feet. */
	public ItemEntity drop(ItemStack stack) {
		// The item gets no motion, where Minecraft throws it from near eye height in the look
		// direction.
		ItemEntity item = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
		item.setDefaultPickUpDelay();
		level().addFreshEntity(item);
		return item;
	}

	@Override
	public void tick() {
		// Only the open menu is checked; Minecraft's player tick does much more.
		if (containerMenu != null && !containerMenu.stillValid(this)) {
			closeContainer();
		}
	}
}
