// Stand-in for Minecraft's client: the local player's view of its server (levels, players, synced attachments, menus and screens).
package net.minecraft.client;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Unlike the real client, which learns about its server from network packets, this stub reads the
 * connected ServerPlayer directly. On connect, on each tick and after menu events, it copies that
 * player's level, the other players, their synced attachments and the open menu into client-side
 * copies. Attachments and menu opening data still go through their stream codecs, but in memory.
 */
public class Minecraft {
	private static @Nullable Minecraft instance;

	public @Nullable ClientLevel level;
	public @Nullable LocalPlayer player;
	public final Options options = new Options();
	public @Nullable MultiPlayerGameMode gameMode;
	public @Nullable Screen screen;
	private @Nullable ServerPlayer connection;

	public Minecraft() {
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	/** Plays the given server player from now on. */
	public void connect(ServerPlayer serverPlayer) {
		this.connection = serverPlayer;
		this.gameMode = new MultiPlayerGameMode(this, serverPlayer);
		this.level = null;
		this.player = null;
		syncWorld();
	}

	public void setScreen(@Nullable Screen screen) {
		this.screen = screen;
		if (screen != null) {
			// Every screen is set up at a fixed 320 by 240 size, while Minecraft uses the window's
			// scaled GUI size.
			screen.init(this, 320, 240);
		}
	}

	/** The local player closes its menu, and the server's closes with it. */
	public void closeContainer() {
		if (connection != null) {
			connection.closeContainer();
		}
	}

	/** One client tick: the view is brought up to date, then the end-of-tick listeners run. */
	public void tick() {
		syncWorld();
		syncMenu();
		for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
			listener.onEndTick(this);
		}
	}

	private void syncWorld() {
		if (connection == null) {
			return;
		}
		ServerLevel serverLevel = connection.level();
		if (level == null || !level.dimension().equals(serverLevel.dimension())) {
			level = new ClientLevel(serverLevel.dimension(), serverLevel.registryAccess());
			if (player != null) {
				level.addEntity(player);
			}
		}
		Set<Integer> present = new HashSet<>();
		for (ServerPlayer serverPlayer : serverLevel.players()) {
			present.add(serverPlayer.getId());
			AbstractClientPlayer seen = level.getEntity(serverPlayer.getId()) instanceof AbstractClientPlayer known ? known : null;
			if (seen == null) {
				seen = serverPlayer == connection ? new LocalPlayer(level, serverPlayer.getGameProfile())
						: new AbstractClientPlayer(level, serverPlayer.getGameProfile());
				seen.setId(serverPlayer.getId());
				level.addEntity(seen);
			}
			if (serverPlayer == connection) {
				player = (LocalPlayer) seen;
			}
			seen.snapTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
			seen.setShiftKeyDown(serverPlayer.isShiftKeyDown());
			seen.setGameMode(serverPlayer.gameMode());
			for (AttachmentType<?> type : AttachmentType.all()) {
				syncAttachment(type, serverPlayer, seen);
			}
		}
		for (AbstractClientPlayer known : level.players()) {
			if (!present.contains(known.getId())) {
				known.remove(Entity.RemovalReason.DISCARDED);
			}
		}
	}

	/** Sends a synced attachment through its stream codec, as the server does. */
	private static <A> void syncAttachment(AttachmentType<A> type, Entity from, Entity to) {
		if (type.syncCodec() == null) {
			return;
		}
		A value = from.getAttached(type);
		if (value == null) {
			to.removeAttached(type);
			return;
		}
		ByteBuf buffer = Unpooled.buffer();
		type.syncCodec().encode(buffer, value);
		to.setAttached(type, type.syncCodec().decode(buffer));
	}

	/** Copies the server menu's data slots and changed slot contents to the client's menu. */
	public void syncMenu() {
		AbstractContainerMenu server = connection != null ? connection.containerMenu : null;
		AbstractContainerMenu client = player != null ? player.containerMenu : null;
		if (server == null || client == null || server.containerId != client.containerId) {
			return;
		}
		for (int i = 0; i < server.dataSlots().size(); i++) {
			client.dataSlots().get(i).set(server.dataSlots().get(i).get());
		}
		List<net.minecraft.world.inventory.Slot> slots = server.slots;
		for (int i = 0; i < slots.size(); i++) {
			ItemStack stack = slots.get(i).getItem();
			if (!ItemStack.matches(stack, client.getSlot(i).getItem())) {
				client.getSlot(i).set(stack.copy());
			}
		}
	}

	/** The server opened a menu for a player: the client playing it makes its menu and screen. */
	public static void serverOpenedMenu(ServerPlayer serverPlayer, AbstractContainerMenu menu, MenuProvider provider) {
		Minecraft client = instance;
		if (client == null || client.connection != serverPlayer || client.player == null
				|| !(menu.getType() instanceof ExtendedMenuType<?, ?> type) || !(provider instanceof ExtendedMenuProvider<?> extended)) {
			return;
		}
		AbstractContainerMenu clientMenu = openExtended(type, extended, serverPlayer, menu.containerId, client.player.getInventory());
		client.player.containerMenu = clientMenu;
		client.setScreen(MenuScreens.create(type, clientMenu, client.player.getInventory(), provider.getDisplayName()));
		client.syncMenu();
	}

	/** The opening data goes through the type's stream codec, as it would over the network. */
	@SuppressWarnings("unchecked")
	private static <T extends AbstractContainerMenu, D> T openExtended(ExtendedMenuType<T, D> type, ExtendedMenuProvider<?> provider,
			ServerPlayer serverPlayer, int containerId, Inventory inventory) {
		D data = (D) provider.getScreenOpeningData(serverPlayer);
		ByteBuf buffer = Unpooled.buffer();
		type.getPacketCodec().encode(buffer, data);
		return type.create(containerId, inventory, type.getPacketCodec().decode(buffer));
	}

	/** The server closed the player's menu: the client's screen goes too. */
	public static void serverClosedMenu(ServerPlayer serverPlayer) {
		Minecraft client = instance;
		if (client == null || client.connection != serverPlayer) {
			return;
		}
		if (client.player != null) {
			// Minecraft falls back to the player's inventory menu when a menu closes; here the
			// client menu becomes null.
			client.player.containerMenu = null;
		}
		if (client.screen instanceof AbstractContainerScreen<?>) {
			client.screen = null;
		}
	}
}
