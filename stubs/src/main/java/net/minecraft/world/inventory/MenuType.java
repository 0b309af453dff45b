// Stand-in for Minecraft's menu type: the kind of a menu, as registered.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
