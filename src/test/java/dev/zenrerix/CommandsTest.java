/*
 * Runs the /den commands through the host as a player would, and checks both the rendered texts
 * and the raw translation keys. The owner joins at permission level 2, the friend at 0. One test
 * covers trust, trusted and untrust, and the other covers list and give, including their return
 * counts and a refusal for the level-0 player.
 */
package dev.zenrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Job 12: the /den commands. */
class CommandsTest {
	@Test
	void trustLetsAFriendInAndIsListedAndWithdrawn() {
		DenWorld world = new DenWorld();
		ServerPlayer owner = world.join("Owner", GameType.SURVIVAL, 2);
		ServerPlayer friend = world.join("Friend");
		world.pitch(owner);

		// Trusting yourself is refused with a key, not a formatted text.
		world.host.command(owner, "den trust Owner");
		assertEquals("zenrerix.trust.self", DenWorld.lastChat(owner));
		world.host.command(owner, "den trusted");
		assertEquals("You haven't trusted anyone yet", lastText(owner));

		world.host.command(owner, "den trust Friend");
		assertEquals("Friend can now use your dens", lastText(owner));
		assertEquals("Owner has trusted you with their dens", lastText(friend));
		// Once trusted, the friend can enter the owner's den through the master block, and using
		// (1024, 64, 4) inside it takes them back to the overworld.
		world.use(friend, DenWorld.MASTER);
		assertEquals(world.den, friend.level());
		world.use(friend, new BlockPos(1024, 64, 4));
		assertEquals(world.overworld, friend.level());
		// A trusted friend may also break the owner's tent.
		assertTrue(world.host.breakBlock(friend, DenWorld.MASTER));
		assertTrue(world.overworld.getBlockState(DenWorld.MASTER).isAir());

		world.host.command(owner, "den trusted");
		assertEquals("Trusted: Friend", lastText(owner));
		// Once the friend has left the server, the list names them by UUID, because the name is no
		// longer shown.
		world.host.leave(friend);
		world.host.command(owner, "den trusted");
		assertEquals("Trusted: " + friend.getUUID(), lastText(owner));

		// The friend joins again so that untrust can name them.
		friend = world.join("Friend");
		world.host.command(owner, "den untrust Friend");
		assertEquals("Friend can no longer use your dens", lastText(owner));
		// A second untrust finds no such trust, and the empty list then replies with its own key.
		world.host.command(owner, "den untrust Friend");
		assertEquals("zenrerix.trust.not_trusted", DenWorld.lastChat(owner));
		world.host.command(owner, "den trusted");
		assertEquals("zenrerix.trust.none", DenWorld.lastChat(owner));
	}

	@Test
	void operatorsListDensAndGiveThemOthersAreRefused() {
		DenWorld world = new DenWorld();
		ServerPlayer owner = world.join("Owner", GameType.SURVIVAL, 2);
		ServerPlayer friend = world.join("Friend");
		// Before any den is pitched, list answers with the none key.
		world.host.command(owner, "den list");
		assertEquals("zenrerix.list.none", DenWorld.lastChat(owner));

		world.pitch(owner);
		// A second den is pitched at (6, 63, 6) and packed by breaking its part at (6, 64, 6), so
		// list reports it as packed up.
		world.pitch(owner, new ItemStack(ModItems.HANDY_DEN), new BlockPos(6, 63, 6));
		world.host.breakBlock(owner, new BlockPos(6, 64, 6));
		// Records the message count so the first list line can be read by index. The second line
		// is the last message.
		int heard = owner.systemMessages().size();
		// The command's return value is the number of dens listed.
		assertEquals(2, world.host.command(owner, "den list"));
		assertEquals("Den #1 of Owner: 0, 64, 0 (minecraft:overworld)", owner.systemMessages().get(heard).getString());
		assertEquals("Den #2 of Owner: packed up", lastText(owner));

		// An empty hand makes slot 0 the place where the given item should land.
		Host.hold(owner, ItemStack.EMPTY);
		world.host.command(owner, "den give 1");
		assertEquals("Gave a Handy Den for den #1", lastText(owner));
		ItemStack given = owner.getInventory().getItem(0);
		assertEquals(1, given.get(ModComponents.DEN_ID));
		assertEquals("Owner", given.get(ModComponents.DEN_OWNER));
		// An unknown id gives nothing: slot 1 stays empty after the earlier gift has filled slot
		// 0.
		world.host.command(owner, "den give 99");
		assertEquals("There is no den #99", lastText(owner));
		assertTrue(owner.getInventory().getItem(1).isEmpty());

		// At permission level 0 both commands return 0 and give no item.
		assertEquals(0, world.host.command(friend, "den list"));
		assertEquals(0, world.host.command(friend, "den give 1"));
		assertTrue(friend.getInventory().getItem(0).isEmpty());
	}

	/**
	 * Gives the rendered text of the last system message, where DenWorld.lastChat gives its
	 * translation key.
	 */
	private static String lastText(ServerPlayer player) {
		return player.systemMessages().get(player.systemMessages().size() - 1).getString();
	}
}
