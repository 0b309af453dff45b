/*
 * Each constant pairs a vanilla biome key with the blocks a room of that biome is floored with, a
 * plant density and a list of plant blocks, all fixed at construction and read through getters.
 * The same lowercase name builds both the registry key and the translation key, so it has to match
 * a vanilla biome id. byIndex and names both follow declaration order, so a stored integer index
 * selects a biome and its label lines up with it.
 */
package dev.zenrerix.den;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The biome palette for a room: the biome key, its surface blocks, how densely plants
 * are scattered and which plants to pick from.
 */
public enum DenBiome {
    /**
     * The arguments are name, top block, block beneath, plant density and then the plant blocks; a
     * block listed several times, like SHORT_GRASS three times out of seven here, takes up that
     * many entries of the list.
     */
    PLAINS("plains", Blocks.GRASS_BLOCK, Blocks.DIRT, 0.14f, Blocks.SHORT_GRASS, Blocks.SHORT_GRASS, Blocks.SHORT_GRASS, Blocks.DANDELION, Blocks.POPPY, Blocks.OXEYE_DAISY, Blocks.CORNFLOWER),
    FLOWER_FOREST("flower_forest", Blocks.GRASS_BLOCK, Blocks.DIRT, 0.28f, Blocks.ALLIUM, Blocks.AZURE_BLUET, Blocks.RED_TULIP, Blocks.ORANGE_TULIP, Blocks.PINK_TULIP, Blocks.LILY_OF_THE_VALLEY, Blocks.SHORT_GRASS),
    CHERRY_GROVE("cherry_grove", Blocks.GRASS_BLOCK, Blocks.DIRT, 0.22f, Blocks.PINK_PETALS, Blocks.PINK_PETALS, Blocks.SHORT_GRASS),
    JUNGLE("jungle", Blocks.GRASS_BLOCK, Blocks.DIRT, 0.20f, Blocks.FERN, Blocks.SHORT_GRASS, Blocks.SHORT_GRASS, Blocks.JUNGLE_LEAVES),
    DESERT("desert", Blocks.SAND, Blocks.SANDSTONE, 0.035f, Blocks.DEAD_BUSH, Blocks.CACTUS),
    BADLANDS("badlands", Blocks.RED_SAND, Blocks.TERRACOTTA, 0.030f, Blocks.DEAD_BUSH),
    SAVANNA("savanna", Blocks.GRASS_BLOCK, Blocks.DIRT, 0.16f, Blocks.SHORT_GRASS, Blocks.SHORT_GRASS, Blocks.ACACIA_LEAVES),
    SNOWY_TAIGA("snowy_taiga", Blocks.GRASS_BLOCK, Blocks.DIRT, 0.08f, Blocks.FERN, Blocks.SWEET_BERRY_BUSH, Blocks.SPRUCE_LEAVES),
    SWAMP("swamp", Blocks.GRASS_BLOCK, Blocks.DIRT, 0.14f, Blocks.BLUE_ORCHID, Blocks.SHORT_GRASS, Blocks.SHORT_GRASS, Blocks.WATER),
    MUSHROOM_FIELDS("mushroom_fields", Blocks.MYCELIUM, Blocks.DIRT, 0.05f, Blocks.RED_MUSHROOM, Blocks.BROWN_MUSHROOM),
    CRIMSON_FOREST("crimson_forest", Blocks.CRIMSON_NYLIUM, Blocks.NETHERRACK, 0.14f, Blocks.CRIMSON_ROOTS, Blocks.CRIMSON_ROOTS, Blocks.CRIMSON_FUNGUS),
    WARPED_FOREST("warped_forest", Blocks.WARPED_NYLIUM, Blocks.NETHERRACK, 0.14f, Blocks.WARPED_ROOTS, Blocks.NETHER_SPROUTS, Blocks.WARPED_FUNGUS);

    /** The default biome key (plains). */
    public static final ResourceKey<Biome> BASE = key("plains");

    private final String name;
    private final ResourceKey<Biome> biome;
    private final Block top, under;
    private final float plants;
    private final List<Block> decoration;

    /**
     * The varargs array is copied into an unmodifiable list, so decoration() can hand the list out
     * without a further copy.
     */
    DenBiome(String name, Block top, Block under, float plants, Block... decoration) {
        this.name = name;
        this.biome = key(name);
        this.top = top;
        this.under = under;
        this.plants = plants;
        this.decoration = List.of(decoration);
    }

    /**
     * Resolves a plain name in the minecraft namespace of the biome registry, so "plains" names
     * the vanilla plains biome; BASE and every constant are built through it.
     */
    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
    }

    public ResourceKey<Biome> biome() {
        return biome;
    }

    public Block top() {
        return top;
    }

    public Block under() {
        return under;
    }

    public float plants() {
        return plants;
    }

    public List<Block> decoration() {
        return decoration;
    }

    /** The biome's name in the local language, as Minecraft shows it elsewhere. */
    public Component displayName() {
        return Component.translatable("biome.minecraft." + name);
    }

    /** The biome at an index, wrapping around in both directions. */
    public static DenBiome byIndex(int i) {
        // floorMod keeps the index in range for negative input too: with the twelve constants, -1
        // gives WARPED_FOREST and 12 gives PLAINS.
        var all = values();
        return all[Math.floorMod(i, all.length)];
    }

    /** The display names, in cycle order. */
    static List<Component> names() {
        return Arrays.stream(values()).map(DenBiome::displayName).toList();
    }
}
