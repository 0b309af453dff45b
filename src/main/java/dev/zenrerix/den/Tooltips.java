package dev.zenrerix.den;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** Shared tooltip helper for the mod's items. */
public final class Tooltips {
    /** Adds one line under the item's name. */
    public static void add(Consumer<Component> tooltip, Component line) {
        tooltip.accept(line);
    }

    private Tooltips() {
    }
}
