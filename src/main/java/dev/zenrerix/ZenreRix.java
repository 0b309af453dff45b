/*
 * Mod entry point, run once at startup. It loads the component, block, item and menu holder
 * classes so that their static registrations run, and starts carrying. It then hooks Fabric
 * events: den commands, the tent break check, den items that never despawn, a per-tick hook that
 * keeps players in rooms and updates the sky, sleep and respawn handling, and creative tab
 * entries. id builds every mod identifier, and DEN_LEVEL names the den dimension.
 */
package dev.zenrerix;

import dev.zenrerix.block.ModBlocks;
import dev.zenrerix.block.TentBlock;
import dev.zenrerix.carry.Carrying;
import dev.zenrerix.den.DenCommands;
import dev.zenrerix.den.DenData;
import dev.zenrerix.den.DenFeatures;
import dev.zenrerix.den.DenRooms;
import dev.zenrerix.den.DenSky;
import dev.zenrerix.den.DenTravel;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZenreRix implements ModInitializer {
	public static final String MOD_ID = "zenrerix";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/** The dimension that holds the den rooms. */
	public static final ResourceKey<Level> DEN_LEVEL =
			ResourceKey.create(Registries.DIMENSION, id("den"));

	/**
	 * Builds an identifier in the mod's namespace; id("den") gives zenrerix:den.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	@Override
	public void onInitialize() {
		// Each init body is empty; the call only forces its class's static fields to be built and
		// registered.
		ModComponents.init();
		ModBlocks.init();
		ModItems.init();
		ModMenus.init();
		Carrying.init();

		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				DenCommands.register(dispatcher));

		// Only players allowed to use the den may break its tent; creative players always may.
		PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
			// Blocks other than tents, and players that are not server players, break as normal.
			if (!(state.getBlock() instanceof TentBlock) || !(player instanceof ServerPlayer serverPlayer)) {
				return true;
			}
			// denAt gives 0 when no tent entity sits at the master position, so such a tent may be
			// broken by anyone.
			int den = TentBlock.denAt(level, pos, state);
			if (den != 0 && !player.isCreative()
					&& !DenData.get(serverPlayer.level().getServer()).canUse(den, player.getUUID())) {
				serverPlayer.sendOverlayMessage(
						Component.translatable("zenrerix.message.not_yours").withStyle(ChatFormatting.GRAY));
				// Returning false cancels the break, so the tent stays.
				return false;
			}
			return true;
		});

		// Dropped den items never despawn.
		ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
			if (entity instanceof ItemEntity item && item.getItem().is(ModItems.HANDY_DEN)) {
				item.setUnlimitedLifetime();
			}
		});

		// Once a second, keep players inside their rooms.
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// At 20 ticks a second this runs once a second, on ticks 0, 20, 40 and so on;
			// DenSky.tick still runs on every tick.
			if (server.getTickCount() % 20 == 0) {
				DenTravel.keepInsideRooms(server);
			}
			DenSky.tick(server);
		});

		EntitySleepEvents.START_SLEEPING.register((entity, sleepingPos) -> {
			if (entity instanceof ServerPlayer player) {
				DenFeatures.onSleep(player);
			}
		});
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			// A respawned client starts with a fresh level and a clear sky.
			DenSky.forget(newPlayer.getUUID());
			// alive is false when the player respawns after dying, which is the only case that
			// reaches onRespawn.
			if (!alive) {
				DenFeatures.onRespawn(newPlayer);
			}
		});

		// Entries are appended in this order: den, expansions by tier, room, then upgrades in enum
		// order.
		CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)
				.register(output -> {
					output.accept(ModItems.HANDY_DEN);
					ModItems.EXPANSIONS.forEach(output::accept);
					output.accept(ModItems.DEN_ROOM);
					ModItems.UPGRADES.values().forEach(output::accept);
				});

		LOGGER.info("Handy Den loaded (rooms are {} blocks apart)", DenRooms.SPACING);
	}
}
