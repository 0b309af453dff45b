/*
 * Registers the tent, the den's building blocks and the tent block entity type as the class loads.
 * The tent can be broken but shrugs off blasts. Every other block is built from unbreakable, which
 * gives it no loot, stops pistons moving it and lets no mob spawn on it. register sets each
 * block's key on its properties before the factory builds it.
 */
package dev.zenrerix.block;

import dev.zenrerix.ZenreRix;

import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class ModBlocks {
	/**
	 * Hardness 0.8 lets players break the tent, and resistance 1200 keeps explosions from
	 * destroying it. noLootTable means breaking it drops nothing. PushReaction.BLOCK stops pistons
	 * from moving a single part.
	 */
	public static final Block TENT = register("tent",
			TentBlock::new,
			BlockBehaviour.Properties.of()
					.mapColor(MapColor.SAND)
					.sound(SoundType.WOOL)
					.strength(0.8F, 1200.0F)
					.noOcclusion()
					.noLootTable()
					.pushReaction(PushReaction.BLOCK));

	public static final Block DEN_WALL = register("den_wall",
			Block::new,
			unbreakable(MapColor.TERRACOTTA_WHITE, SoundType.WOOL));

	public static final Block DEN_FLOOR = register("den_floor",
			Block::new,
			unbreakable(MapColor.WOOD, SoundType.WOOD));

	public static final Block DEN_CEILING = register("den_ceiling",
			Block::new,
			unbreakable(MapColor.TERRACOTTA_WHITE, SoundType.WOOL));

	/**
	 * RotatedPillarBlock adds an axis property, so beams can lie along any axis.
	 */
	public static final Block DEN_BEAM = register("den_beam",
			RotatedPillarBlock::new,
			unbreakable(MapColor.WOOD, SoundType.WOOD));

	/**
	 * Every lantern state gives light level 15.
	 */
	public static final Block DEN_LANTERN = register("den_lantern",
			LanternBlock::new,
			unbreakable(MapColor.METAL, SoundType.LANTERN)
					.lightLevel(state -> 15)
					.noOcclusion());

	/** Transparent glass that neither conducts redstone, suffocates nor blocks the view. */
	public static final Block DEN_GLASS = register("den_glass",
			TransparentBlock::new,
			unbreakable(MapColor.NONE, SoundType.GLASS)
					.noOcclusion()
					.isRedstoneConductor((s, l, p) -> false)
					.isSuffocating((s, l, p) -> false)
					.isViewBlocking((s, l, p) -> false));

	public static final Block DEN_DOOR = register("den_door",
			DenDoorBlock::new,
			unbreakable(MapColor.SAND, SoundType.WOOL).noOcclusion());

	public static final Block DEN_PANEL = register("den_panel",
			DenPanelBlock::new,
			unbreakable(MapColor.GOLD, SoundType.COPPER).noOcclusion());

	/**
	 * This must stay below TENT, because static fields are set in order. Above it, Set.of would be
	 * given a null TENT and would throw.
	 */
	public static final BlockEntityType<TentBlockEntity> TENT_ENTITY = Registry.register(
			BuiltInRegistries.BLOCK_ENTITY_TYPE,
			ZenreRix.id("tent"),
			new BlockEntityType<>(TentBlockEntity::new, Set.of(TENT)));

	/**
	 * Hardness -1 means mining never finishes, as with bedrock. Resistance 3,600,000 keeps
	 * explosions from breaking these blocks.
	 */
	private static BlockBehaviour.Properties unbreakable(MapColor mapColor, SoundType sound) {
		return BlockBehaviour.Properties.of()
				.mapColor(mapColor)
				.sound(sound)
				.strength(-1.0F, 3_600_000.0F)
				.noLootTable()
				.pushReaction(PushReaction.BLOCK)
				.isValidSpawn((state, level, pos, type) -> false);
	}

	/**
	 * setId runs on the properties before factory.apply, so the block is built with its registry
	 * key.
	 */
	private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
		ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, ZenreRix.id(name));
		return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
	}

	public static void init() {
		// Triggers classloading, registering all blocks.
	}

	private ModBlocks() {
	}
}
