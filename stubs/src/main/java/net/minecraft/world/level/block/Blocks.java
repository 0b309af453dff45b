// Stand-in for Minecraft's vanilla blocks: only those the mod names, with plain settings.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Every field is a plain Block or a property-only subclass built from bare properties, so none has
 * Minecraft's strength, sounds or block behaviour.
 */
public final class Blocks {
	public static final Block AIR = register("air", Block::new, props().air());
	/**
	 * Grass only gains the snowy property here; Minecraft's grass is its own class that spreads.
	 */
	public static final Block GRASS_BLOCK = register("grass_block", Blocks::snowy, props());
	public static final Block DIRT = solid("dirt");
	/**
	 * Sand never falls here, unlike Minecraft's sand.
	 */
	public static final Block SAND = solid("sand");
	public static final Block SANDSTONE = solid("sandstone");
	public static final Block RED_SAND = solid("red_sand");
	public static final Block TERRACOTTA = solid("terracotta");
	public static final Block MYCELIUM = register("mycelium", Blocks::snowy, props());
	public static final Block NETHERRACK = solid("netherrack");
	public static final Block CRIMSON_NYLIUM = solid("crimson_nylium");
	public static final Block WARPED_NYLIUM = solid("warped_nylium");
	public static final Block HAY_BLOCK = register("hay_block", RotatedPillarBlock::new, props());
	/**
	 * Water is a bare block with no fluid or level property, unlike Minecraft's liquid block.
	 */
	public static final Block WATER = register("water", Block::new, props().noCollision().replaceable());
	public static final Block SHORT_GRASS = plant("short_grass", true);
	public static final Block FERN = plant("fern", true);
	public static final Block DEAD_BUSH = plant("dead_bush", true);
	public static final Block DANDELION = plant("dandelion", false);
	public static final Block POPPY = plant("poppy", false);
	public static final Block OXEYE_DAISY = plant("oxeye_daisy", false);
	public static final Block CORNFLOWER = plant("cornflower", false);
	public static final Block ALLIUM = plant("allium", false);
	public static final Block AZURE_BLUET = plant("azure_bluet", false);
	public static final Block RED_TULIP = plant("red_tulip", false);
	public static final Block ORANGE_TULIP = plant("orange_tulip", false);
	public static final Block PINK_TULIP = plant("pink_tulip", false);
	public static final Block LILY_OF_THE_VALLEY = plant("lily_of_the_valley", false);
	public static final Block BLUE_ORCHID = plant("blue_orchid", false);
	public static final Block PINK_PETALS = plant("pink_petals", true);
	public static final Block RED_MUSHROOM = plant("red_mushroom", false);
	public static final Block BROWN_MUSHROOM = plant("brown_mushroom", false);
	public static final Block CRIMSON_ROOTS = plant("crimson_roots", true);
	public static final Block WARPED_ROOTS = plant("warped_roots", true);
	public static final Block NETHER_SPROUTS = plant("nether_sprouts", true);
	public static final Block CRIMSON_FUNGUS = plant("crimson_fungus", false);
	public static final Block WARPED_FUNGUS = plant("warped_fungus", false);
	public static final Block LILY_PAD = plant("lily_pad", false);
	public static final Block SNOW = register("snow", Block::new, props().noCollision().replaceable());
	public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", SweetBerryBushBlock::new, props().noCollision());
	public static final Block CACTUS = register("cactus", CactusBlock::new, props());
	public static final Block JUNGLE_LEAVES = register("jungle_leaves", LeavesBlock::new, props());
	public static final Block ACACIA_LEAVES = register("acacia_leaves", LeavesBlock::new, props());
	public static final Block SPRUCE_LEAVES = register("spruce_leaves", LeavesBlock::new, props());
	public static final Block SPRUCE_DOOR = register("spruce_door", DoorBlock::new, props());
	/**
	 * The fence has no connection properties here, unlike Minecraft's fence.
	 */
	public static final Block SPRUCE_FENCE = solid("spruce_fence");
	public static final Block SPRUCE_FENCE_GATE = register("spruce_fence_gate", FenceGateBlock::new, props());
	public static final Block WATER_CAULDRON = register("water_cauldron", LayeredCauldronBlock::new, props());

	private static BlockBehaviour.Properties props() {
		return BlockBehaviour.Properties.of();
	}

	/** A block with the snowy property, as grass and mycelium have. */
	private static Block snowy(BlockBehaviour.Properties properties) {
		return new Block(properties) {
			@Override
			protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
				builder.add(BlockStateProperties.SNOWY);
			}
		};
	}

	private static Block solid(String name) {
		return register(name, Block::new, props());
	}

	private static Block plant(String name, boolean replaceable) {
		BlockBehaviour.Properties properties = props().noCollision();
		return register(name, Block::new, replaceable ? properties.replaceable() : properties);
	}

	private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
		ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
		return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
	}

	private Blocks() {
	}
}
