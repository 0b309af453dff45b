// Stand-in host: starts the mod as the game and Fabric Loader would, and performs players' actions on it.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public final class Host {
	/** The vanilla biomes the mod names; the classpath's biome files are added to them. */
	private static final List<String> VANILLA_BIOMES = List.of("plains", "flower_forest", "cherry_grove", "jungle", "desert",
			"badlands", "savanna", "snowy_taiga", "swamp", "mushroom_fields", "crimson_forest", "warped_forest");
	private static boolean modsLoaded;

	private final MinecraftServer server;
	private final @Nullable Path worldFolder;

	private Host(MinecraftServer server, @Nullable Path worldFolder) {
		this.server = server;
		this.worldFolder = worldFolder;
	}

	/** Starts the game with the mods on the classpath and no saved world. */
	public static void main(String[] args) {
		Host host = start(null);
		System.out.println("Levels: " + host.server.getAllLevels().stream().map(level -> level.dimension().identifier().toString()).toList());
		host.stop();
	}

	/**
	 * Loads the mods once per process (entrypoints main, then client), then starts a server on the
	 * world folder (null for none kept): one level per dimension file plus the overworld, the biome
	 * registry, the command tree, and whatever the folder has saved.
	 */
	public static Host start(@Nullable Path worldFolder) {
		if (!modsLoaded) {
			modsLoaded = true;
			loadLanguages();
			List<JsonObject> mods = modFiles();
			for (JsonObject mod : mods) {
				for (String entrypoint : entrypoints(mod, "main")) {
					((ModInitializer) instantiate(entrypoint)).onInitialize();
				}
			}
			new Minecraft();
			for (JsonObject mod : mods) {
				for (String entrypoint : entrypoints(mod, "client")) {
					((ClientModInitializer) instantiate(entrypoint)).onInitializeClient();
				}
			}
			bindEntityTags();
		}
		RegistryAccess registries = new RegistryAccess();
		Registry<Biome> biomes = new Registry<>(Registries.BIOME);
		for (String name : VANILLA_BIOMES) {
			Registry.register(biomes, Identifier.withDefaultNamespace(name), new Biome(new JsonObject()));
		}
		for (Resources.Found file : Resources.find("data", "*/worldgen/biome/*.json")) {
			Registry.register(biomes, fileId(file.path(), "worldgen/biome/"), new Biome(file.json()));
		}
		registries.add(biomes);
		MinecraftServer server = new MinecraftServer(registries, worldFolder);
		server.addLevel(new ServerLevel(server, Level.OVERWORLD, biomes.getOrThrow(key(Registries.BIOME, "minecraft:plains"))));
		for (Resources.Found file : Resources.find("data", "*/dimension/*.json")) {
			JsonObject settings = file.json().getAsJsonObject("generator").getAsJsonObject("settings");
			String biome = settings != null && settings.has("biome") ? settings.get("biome").getAsString() : "minecraft:plains";
			ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, fileId(file.path(), "dimension/"));
			server.addLevel(new ServerLevel(server, dimension, biomes.getOrThrow(key(Registries.BIOME, biome))));
		}
		for (CommandRegistrationCallback listener : CommandRegistrationCallback.EVENT.listeners()) {
			listener.register(server.getCommands(), registries, CommandRegistrationCallback.Environment.INTEGRATED);
		}
		Host host = new Host(server, worldFolder);
		if (worldFolder != null) {
			WorldStorage.loadLevels(server, worldFolder);
		}
		return host;
	}

	private static void loadLanguages() {
		for (Resources.Found file : Resources.find("assets", "*/lang/en_us.json")) {
			Map<String, String> texts = new HashMap<>();
			file.json().entrySet().forEach(entry -> texts.put(entry.getKey(), entry.getValue().getAsString()));
			Language.inject(texts);
		}
	}

	/** Tag files {@code data/<ns>/tags/entity_type/<name>.json} bind their listed types. */
	private static void bindEntityTags() {
		// The vanilla types register when EntityTypes first loads, which must come before their tags bind.
		Objects.requireNonNull(EntityTypes.PLAYER);
		for (Resources.Found file : Resources.find("data", "*/tags/entity_type/*.json")) {
			TagKey<EntityType<?>> tag = TagKey.create(Registries.ENTITY_TYPE, fileId(file.path(), "tags/entity_type/"));
			for (JsonElement value : file.json().getAsJsonArray("values")) {
				EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(value.getAsString()));
				if (type != null) {
					BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(type).bindTag(tag);
				}
			}
		}
	}

	private static List<JsonObject> modFiles() {
		List<JsonObject> mods = new ArrayList<>();
		try {
			for (URL url : Collections.list(Host.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (var in = url.openStream()) {
					mods.add(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return mods;
	}

	private static List<String> entrypoints(JsonObject mod, String kind) {
		List<String> classes = new ArrayList<>();
		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		if (entrypoints != null && entrypoints.has(kind)) {
			entrypoints.getAsJsonArray(kind).forEach(entry -> classes.add(entry.getAsString()));
		}
		return classes;
	}

	private static Object instantiate(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create entrypoint " + className, e);
		}
	}

	/** {@code zenrerix/dimension/den.json} under kind {@code dimension/} is {@code zenrerix:den}. */
	private static Identifier fileId(String path, String kind) {
		int slash = path.indexOf('/');
		String name = path.substring(slash + 1 + kind.length());
		return Identifier.fromNamespaceAndPath(path.substring(0, slash), name.substring(0, name.length() - ".json".length()));
	}

	private static <T> ResourceKey<T> key(ResourceKey<? extends Registry<T>> registry, String id) {
		return ResourceKey.create(registry, Identifier.parse(id));
	}

	public MinecraftServer server() {
		return server;
	}

	public ServerLevel level(ResourceKey<Level> dimension) {
		return server.getLevel(dimension);
	}

	public ServerLevel overworld() {
		return server.overworld();
	}

	public Minecraft client() {
		return Minecraft.getInstance();
	}

	/** The items a creative tab lists, in order. */
	public static List<Item> creativeTab(ResourceKey<CreativeModeTab> tab) {
		List<Item> items = new ArrayList<>();
		for (CreativeModeTabEvents.ModifyOutput listener : CreativeModeTabEvents.modifyOutputEvent(tab).listeners()) {
			listener.modifyOutput(items::add);
		}
		return items;
	}

	/**
	 * A player joins: an offline-mode player (UUID from the name) at the position, with a game mode
	 * and an operator level. A player saved in this world comes back as saved.
	 */
	public ServerPlayer join(String name, ResourceKey<Level> dimension, Vec3 pos, GameType mode, int permissionLevel) {
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
		ServerPlayer player = new ServerPlayer(server, server.getLevel(dimension), profile);
		player.snapTo(pos.x, pos.y, pos.z, 0F, 0F);
		player.setGameMode(mode);
		player.setPermissionLevel(permissionLevel);
		if (worldFolder != null) {
			WorldStorage.loadPlayer(server, worldFolder, player);
		}
		server.getPlayerList().getPlayers().add(player);
		player.level().addFreshEntity(player);
		return player;
	}

	/** The player leaves the game. */
	public void leave(ServerPlayer player) {
		if (worldFolder != null) {
			WorldStorage.savePlayer(worldFolder, player);
		}
		player.closeContainer();
		server.getPlayerList().getPlayers().remove(player);
		player.level().removeEntity(player);
	}

	/** This process's client plays the player from now on. */
	public Minecraft connectClient(ServerPlayer player) {
		Minecraft client = Minecraft.getInstance();
		client.connect(player);
		return client;
	}

	/** Puts a stack in the player's selected hotbar slot. */
	public static void hold(Player player, ItemStack stack) {
		player.getInventory().setItem(0, stack);
		player.getInventory().setSelectedSlot(0);
	}

	/**
	 * The player uses the held item on a block face (or the block with an empty hand): the
	 * use-block callbacks first, then, unless one decided, the block's own use (skipped when
	 * sneaking with an item), then the item's use on the block.
	 */
	public InteractionResult useItemOn(ServerPlayer player, BlockPos pos, Direction face) {
		ServerLevel level = player.level();
		BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5), face, pos);
		for (UseBlockCallback listener : UseBlockCallback.EVENT.listeners()) {
			InteractionResult result = listener.interact(player, level, InteractionHand.MAIN_HAND, hit);
			if (result != InteractionResult.PASS) {
				return result;
			}
		}
		ItemStack stack = player.getMainHandItem();
		if (!(player.isShiftKeyDown() && !stack.isEmpty())) {
			InteractionResult result = level.getBlockState(pos).useWithoutItem(level, player, hit);
			if (result.consumesAction()) {
				return result;
			}
		}
		if (stack.isEmpty()) {
			return InteractionResult.PASS;
		}
		return stack.getItem().useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack, hit));
	}

	/** The player uses an entity: the use-entity callbacks decide. */
	public InteractionResult useEntity(ServerPlayer player, Entity target) {
		for (UseEntityCallback listener : UseEntityCallback.EVENT.listeners()) {
			InteractionResult result = listener.interact(player, player.level(), InteractionHand.MAIN_HAND, target, null);
			if (result != InteractionResult.PASS) {
				return result;
			}
		}
		return InteractionResult.PASS;
	}

	/** The player breaks a block: the break listeners may cancel (false); then the block's own hook, then removal. */
	public boolean breakBlock(ServerPlayer player, BlockPos pos) {
		ServerLevel level = player.level();
		BlockState state = level.getBlockState(pos);
		BlockEntity blockEntity = level.getBlockEntity(pos);
		for (PlayerBlockBreakEvents.Before listener : PlayerBlockBreakEvents.BEFORE.listeners()) {
			if (!listener.beforeBlockBreak(level, player, pos, state, blockEntity)) {
				return false;
			}
		}
		state.getBlock().playerWillDestroy(level, pos, state, player);
		level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		return true;
	}

	/** Runs a command line as the player, or as the console when player is null; failures are told to the source. */
	public int command(@Nullable ServerPlayer player, String line) {
		CommandSourceStack source = player != null ? new CommandSourceStack(server, player, player.permissionLevel())
				: server.createCommandSourceStack();
		try {
			return server.getCommands().execute(line, source);
		} catch (CommandSyntaxException e) {
			source.sendFailure(Component.literal(e.getMessage()));
			return 0;
		}
	}

	/** Runs server ticks, each followed by a client tick. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tickServer();
			Minecraft.getInstance().tick();
		}
	}

	/** The player lies down in a bed at the position. */
	public void sleep(ServerPlayer player, BlockPos bed) {
		for (EntitySleepEvents.StartSleeping listener : EntitySleepEvents.START_SLEEPING.listeners()) {
			listener.onStartSleeping(player, bed);
		}
	}

	/** The player dies, then respawns at their respawn point as the respawn listeners see fit. */
	public void dieAndRespawn(ServerPlayer player) {
		for (ServerLivingEntityEvents.AfterDeath listener : ServerLivingEntityEvents.AFTER_DEATH.listeners()) {
			listener.afterDeath(player, new DamageSource("generic"));
		}
		player.closeContainer();
		player.teleport(player.findRespawnPositionAndUseSpawnBlock(true, net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING));
		for (ServerPlayerEvents.AfterRespawn listener : ServerPlayerEvents.AFTER_RESPAWN.listeners()) {
			listener.afterRespawn(player, player, false);
		}
	}

	/**
	 * The player puts part of an inventory stack into a menu slot, as a click does: only if the
	 * slot takes it, and no more than the slot holds.
	 */
	public boolean placeInSlot(ServerPlayer player, int menuSlot, int inventorySlot) {
		AbstractContainerMenu menu = player.containerMenu;
		ItemStack stack = player.getInventory().getItem(inventorySlot);
		Slot slot = menu.getSlot(menuSlot);
		if (stack.isEmpty() || !slot.getItem().isEmpty() || !slot.mayPlace(stack)) {
			return false;
		}
		slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
		Minecraft.getInstance().syncMenu();
		return true;
	}

	/** The player shift-clicks a menu slot. */
	public void shiftClick(ServerPlayer player, int menuSlot) {
		AbstractContainerMenu menu = player.containerMenu;
		Slot slot = menu.getSlot(menuSlot);
		ItemStack moved = menu.quickMoveStack(player, menuSlot);
		while (!moved.isEmpty() && slot.getItem().getItem() == moved.getItem()) {
			moved = menu.quickMoveStack(player, menuSlot);
		}
		Minecraft.getInstance().syncMenu();
	}

	/** The tooltip as a player reads it: the name, then the item's own lines. */
	public static List<String> tooltip(ItemStack stack) {
		List<String> lines = new ArrayList<>();
		lines.add(stack.getHoverName().getString());
		stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT,
				line -> lines.add(line.getString()), TooltipFlag.NORMAL);
		return lines;
	}

	/** Saves the world to its folder. */
	public void save() {
		if (worldFolder != null) {
			WorldStorage.save(server, worldFolder);
		}
	}

	/** Saves and stops: the players leave and the levels close. */
	public void stop() {
		save();
		for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
			leave(player);
		}
	}
}
