package dev.zenrerix.menu;

import dev.zenrerix.ZenreRix;
import dev.zenrerix.ModComponents;
import dev.zenrerix.ModMenus;
import dev.zenrerix.den.DenAdditionItem;
import dev.zenrerix.den.DenData;
import dev.zenrerix.den.DenExpansionItem;
import dev.zenrerix.den.DenFeatures;
import dev.zenrerix.den.DenRoom;
import dev.zenrerix.den.DenRooms;
import dev.zenrerix.den.DenUpgradeItem;
import dev.zenrerix.den.RoomLink;

import io.netty.buffer.ByteBuf;

import java.util.function.IntSupplier;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The den panel. An expansion placed in the expansion slot grows the den or
 * adds a room, and the ten upgrade slots (two rows of five) hold upgrades that
 * can be toggled and given an option. Upgrades linked to a biome room that is
 * lived in are locked against option changes. Upgrades are saved into the
 * persisted den state whenever they change.
 */
public class DenPanelMenu extends AbstractContainerMenu {
    // Slot positions in the screen.
    public static final int EXPANSION_X = 26;
    public static final int EXPANSION_Y = 42;
    /** First upgrade slot; rows of five slots, 20 px apart. */
    public static final int UPGRADE_X = 72;
    public static final int UPGRADE_SPACING = 20;
    public static final int UPGRADE_ROW = 5;
    public static final int SLOT_Y = 32;
    public static final int ROW_SPACING = 30;
    public static final int SWITCH_OFFSET = 18;
    public static final int INVENTORY_Y = 108;

    /** Button ids from this one toggle the upgrade at index (id - BUTTON_TOGGLE). */
    public static final int BUTTON_TOGGLE = 0;
    /** Ids at or above this select an option: (id - BUTTON_OPTION) / 16 = upgrade index, % 16 = option. */
    public static final int BUTTON_OPTION = 16;

    private static final Identifier EMPTY_EXPANSION = ZenreRix.id("container/slot/expansion");
    private static final Identifier EMPTY_UPGRADE = ZenreRix.id("container/slot/upgrade");

    /** The open den, sent to the client when the panel opens. */
    public record Data(int den, int tier) {
        public static final StreamCodec<ByteBuf, Data> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Data::den,
                ByteBufCodecs.VAR_INT, Data::tier,
                Data::new);
    }

    private final Data data;
    private final @Nullable ServerPlayer player;
    private final SimpleContainer expansion = new SimpleContainer(1);
    private final SimpleContainer upgrades;
    // The server reads these live from the den state; the client uses the synced values.
    private final DataSlot tier;
    private final DataSlot rooms;
    /** Bit n set when the biome room linked from upgrade slot n is lived in; computed server-side. */
    private final DataSlot occupied;
    private int occupiedCache;

    /** Client-side construction from the opening data. */
    public DenPanelMenu(int containerId, Inventory inventory, Data data) {
        this(containerId, inventory, data, null);
    }

    private DenPanelMenu(int containerId, Inventory inventory, Data data, @Nullable ServerPlayer player) {
        super(ModMenus.DEN_PANEL, containerId);
        this.data = data;
        this.player = player;
        // On the server every change to an upgrade slot relinks rooms, persists the stacks,
        // reapplies features and recomputes the locks. On the client saveUpgrades returns at once.
        this.upgrades = new SimpleContainer(DenData.UPGRADE_SLOTS) {
            @Override
            public void setChanged() {
                super.setChanged();
                saveUpgrades();
            }
        };
        // The list is written directly so setChanged, and with it saveUpgrades, does not fire
        // here; saveUpgrades reads openSlots(), which needs the tier slot that is only assigned
        // below. Stacks are copied so edits stay in the menu until setChanged persists them.
        if (player != null) {
            DenData.Den den = DenData.get(player.level().getServer()).den(data.den());
            if (den != null) {
                for (int i = 0; i < upgrades.getContainerSize(); i++) {
                    upgrades.getItems().set(i, den.upgrades().get(i).copy());
                }
            }
        }
        // The client starts from the tier in the opening data, so openSlots() is right before the
        // first sync arrives. The server always reads the den state live.
        this.tier = addDataSlot(new LiveSlot(
                () -> player != null ? DenData.get(player.level().getServer()).tier(data.den()) : -1, data.tier()));
        this.rooms = addDataSlot(new LiveSlot(
                () -> player != null ? DenData.get(player.level().getServer()).rooms(data.den()) : -1, 0));
        // The server reports its cached mask; -1 on the client falls back to the synced value.
        this.occupied = addDataSlot(new LiveSlot(() -> player != null ? occupiedCache : -1, 0));
        // This runs after the upgrades are loaded, so the first sync already carries the lock
        // mask.
        checkOccupants();
        // Slot order is fixed: 0 is the expansion slot, 1 to 10 are the upgrades and 11 to 46 are
        // the player inventory. quickMoveStack relies on these indices.
        addSlot(new ExpansionSlot(expansion, 0, EXPANSION_X, EXPANSION_Y));
        for (int i = 0; i < upgrades.getContainerSize(); i++) {
            // Five slots per row; slot 7 sits at x = 72 + 2 * 20 = 112, y = 32 + 1 * 30 = 62.
            addSlot(new UpgradeSlot(upgrades, i, UPGRADE_X + i % UPGRADE_ROW * UPGRADE_SPACING,
                    SLOT_Y + i / UPGRADE_ROW * ROW_SPACING));
        }
        addStandardInventorySlots(inventory, 8, INVENTORY_Y);
    }

    /** Opens the panel of the given den for the player. */
    public static void open(ServerPlayer player, int den) {
        DenData data = DenData.get(player.level().getServer());
        Data menuData = new Data(den, data.tier(den));
        player.openMenu(new ExtendedMenuProvider<Data>() {
            @Override
            public Data getScreenOpeningData(ServerPlayer serverPlayer) {
                return menuData;
            }

            @Override
            public Component getDisplayName() {
                return Component.translatable("zenrerix.gui.title", den);
            }

            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player menuPlayer) {
                return new DenPanelMenu(containerId, inventory, menuData, (ServerPlayer) menuPlayer);
            }
        });
    }

    public Data data() {
        return data;
    }

    /** The den's tier, clamped to the valid range. */
    public int tier() {
        // The clamp keeps the openSlots() array index between 0 and MAX_TIER even before the first
        // sync or with an out-of-range synced value.
        return Math.max(0, Math.min(DenRooms.MAX_TIER, tier.get()));
    }

    /** Count of added rooms, clamped to the valid range. */
    public int rooms() {
        return Math.max(0, Math.min(DenRooms.MAX_ROOMS, rooms.get()));
    }

    /** Whether the addition would survive {@link #tryAdd}; the expansion slot's gate. */
    public boolean canAdd(ItemStack stack) {
        if (stack.getItem() instanceof DenExpansionItem item) return item.tier() == tier() + 1;
        if (stack.getItem() instanceof DenAdditionItem) return rooms() < DenRooms.MAX_ROOMS;
        return false;
    }

    /** Whether the biome room behind an upgrade slot is lived in. */
    public boolean isLocked(int slot) {
        // Each bit locks one slot; a mask of 0b101 locks slots 0 and 2.
        return (occupied.get() >> slot & 1) != 0;
    }

    /** Recomputes the per-slot lock mask; the synced slot carries it. */
    private void checkOccupants() {
        if (player == null) return;
        MinecraftServer server = player.level().getServer();
        ServerLevel level = server.getLevel(ZenreRix.DEN_LEVEL);
        DenData.Den info = DenData.get(server).den(data.den());
        int mask = 0;
        // With no den level or no stored den, the mask stays 0 and nothing is locked.
        for (int i = 0; i < upgrades.getContainerSize() && level != null && info != null; i++) {
            DenRoom room = roomIn(i, info);
            if (room != null && room.kind() == DenRoom.Kind.BIOME
                    && DenRooms.livedIn(level, data.den(), room)) {
                mask |= 1 << i;
            }
        }
        occupiedCache = mask;
    }

    /** The room the upgrade in this slot links to, if the link belongs to this den. */
    private @Nullable DenRoom roomIn(int slot, DenData.Den info) {
        RoomLink link = upgrades.getItem(slot).get(ModComponents.ROOM_LINK);
        // A link naming another den is ignored, so it never locks a slot here.
        return link != null && link.den() == data.den() ? info.room(link.room()) : null;
    }

    /** Number of upgrade slots open at the current tier. */
    public int openSlots() {
        return DenRooms.UPGRADE_SLOTS[tier()];
    }

    public SimpleContainer upgrades() {
        return upgrades;
    }

    /** Relinks the slots to their rooms and persists them. */
    private void saveUpgrades() {
        if (player == null) return;
        MinecraftServer server = player.level().getServer();
        // The live stacks are passed to linkRooms, so whatever it writes into them is what
        // setUpgrades stores.
        DenFeatures.linkRooms(server, data.den(), upgrades.getItems(), openSlots());
        DenData.get(server).setUpgrades(data.den(), upgrades.getItems());
        // Other panels open on this den take the saved stacks, so their next save keeps this change.
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            if (other != player && other.containerMenu instanceof DenPanelMenu menu && menu.data.den() == data.den()) {
                for (int i = 0; i < upgrades.getContainerSize(); i++) {
                    menu.upgrades.getItems().set(i, upgrades.getItem(i).copy());
                }
                menu.checkOccupants();
            }
        }
        DenFeatures.apply(server, data.den());
        // Room links may have changed, so re-evaluate the locks.
        checkOccupants();
    }

    /** Applies an expansion or room addition placed in the expansion slot. */
    private void tryAdd() {
        ItemStack stack = expansion.getItem(0);
        if (player == null || stack.isEmpty()) return;
        MinecraftServer server = player.level().getServer();
        ServerLevel level = server.getLevel(ZenreRix.DEN_LEVEL);
        if (level == null) return;
        if (stack.getItem() instanceof DenExpansionItem item) tryExpand(server, level, stack, item);
        else if (stack.getItem() instanceof DenAdditionItem) tryAddRoom(server, level, stack);
    }

    /** Appends a room if the den has space for another one. */
    private void tryAddRoom(MinecraftServer server, ServerLevel level, ItemStack stack) {
        int den = data.den();
        // The same cap as rooms() and canAdd. A refused item stays in the slot and is returned
        // when the menu closes.
        if (DenData.get(server).rooms(den) >= DenRooms.MAX_ROOMS) return;
        stack.shrink(1);
        DenRoom room = DenFeatures.addRoom(server, den, DenRoom.Kind.ROOM, 0);
        DenFeatures.apply(server, den);
        if (room != null) {
            level.playSound(null, DenRooms.roomDoor(den, room), SoundEvents.WOODEN_DOOR_OPEN,
                    SoundSource.BLOCKS, 1f, 0.8f);
        }
        level.playSound(null, DenRooms.center(den), SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.6f, 1.2f);
        player.sendOverlayMessage(Component.translatable("zenrerix.message.room_added"));
    }

    private void tryExpand(MinecraftServer server, ServerLevel level, ItemStack stack, DenExpansionItem item) {
        // This local shadows the menu's data field, so the menu data is reached through this.data
        // below.
        DenData data = DenData.get(server);
        int from = data.tier(this.data.den());
        // This re-checks against the stored tier, because canAdd used the synced value. Only the
        // next tier up is accepted; skipping a tier leaves the item in the slot.
        if (item.tier() != from + 1) return;
        stack.shrink(1);
        DenRooms.expand(level, this.data.den(), from, item.tier(), data.den(this.data.den()));
        data.setTier(this.data.den(), item.tier());
        data.setSky(this.data.den(), "");
        DenFeatures.apply(server, this.data.den());
        level.playSound(null, DenRooms.center(this.data.den()), SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 1f, 0.7f);
        level.playSound(null, DenRooms.center(this.data.den()), SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.6f, 1.2f);
        int width = DenRooms.width(item.tier());
        player.sendOverlayMessage(Component.translatable("zenrerix.message.expanded", width, width));
        // Close the panel once the den has been expanded.
        player.closeContainer();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id >= BUTTON_OPTION) {
            // Ids pack the slot and the option: slot 2, option 3 is 16 + 2 * 16 + 3 = 51. An
            // upgrade can expose at most 16 options.
            int slot = (id - BUTTON_OPTION) / 16;
            int option = (id - BUTTON_OPTION) % 16;
            if (slot >= upgrades.getContainerSize()
                    || !(upgrades.getItem(slot).getItem() instanceof DenUpgradeItem item)
                    || option >= item.upgrade().options().size()) return false;
            // Recompute the locks from the current den state.
            checkOccupants();
            // The freshly computed cache is read instead of the synced slot, so a room that became
            // lived in since the last sync still blocks the change. Returning true consumes the
            // click without changing the option.
            if ((occupiedCache >> slot & 1) != 0) {
                if (this.player != null) {
                    this.player.sendOverlayMessage(
                            Component.translatable("zenrerix.message.biome_locked").withStyle(ChatFormatting.RED));
                }
                return true;
            }
            upgrades.getItem(slot).set(ModComponents.UPGRADE_OPTION, option);
            upgrades.setChanged();
            return true;
        }
        // Ids 0 to 15 land here, but only 0 to 9 name an upgrade slot.
        int slot = id - BUTTON_TOGGLE;
        if (slot < 0 || slot >= upgrades.getContainerSize()) return false;
        ItemStack stack = upgrades.getItem(slot);
        if (!(stack.getItem() instanceof DenUpgradeItem)) return false;
        // The default state is active, so only the off-switch is data:
        // enabled is read as the absence of the disabled flag.
        if (DenUpgradeItem.isEnabled(stack)) stack.set(ModComponents.UPGRADE_DISABLED, true);
        else stack.remove(ModComponents.UPGRADE_DISABLED);
        upgrades.setChanged();
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        // Only the server-side menu checks validity.
        if (this.player == null) return true;
        DenData data = DenData.get(this.player.level().getServer());
        BlockPos panel = DenRooms.panel(this.data.den(), data.tier(this.data.den()));
        // The player must be in the den dimension, within 8 blocks (64 = 8 squared) of the panel,
        // and either permitted in this den or in creative mode. The panel position depends on the
        // current tier.
        return player.level().dimension().equals(ZenreRix.DEN_LEVEL)
                && player.distanceToSqr(Vec3.atCenterOf(panel)) < 64.0
                && (data.canUse(this.data.den(), player.getUUID()) || player.isCreative());
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (this.player == null) return;
        // Server side only: return whatever is left in the expansion slot.
        clearContainer(player, expansion);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        Slot slot = slots.get(slotIndex);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int inventoryStart = 11;
        int inventoryEnd = inventoryStart + 36;
        // Items leaving the menu slots go to the inventory, filled from the end.
        if (slotIndex < inventoryStart) {
            if (!moveItemStackTo(stack, inventoryStart, inventoryEnd, true)) return ItemStack.EMPTY;
        } else {
            // From the inventory, expansions and additions go only to slot 0 and upgrades only to
            // slots 1 to 10. Anything else does not move.
            if (stack.getItem() instanceof DenExpansionItem || stack.getItem() instanceof DenAdditionItem) {
                if (!moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
            } else if (stack.getItem() instanceof DenUpgradeItem) {
                if (!moveItemStackTo(stack, 1, inventoryStart, false)) return ItemStack.EMPTY;
            } else {
                return ItemStack.EMPTY;
            }
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    private final class ExpansionSlot extends Slot {
        ExpansionSlot(SimpleContainer container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return canAdd(stack);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }

        @Override
        public void setChanged() {
            // Placing an item applies it at once. With a stack limit of 1, each placement consumes
            // at most one item.
            super.setChanged();
            tryAdd();
        }

        @Override
        public Identifier getNoItemIcon() {
            return EMPTY_EXPANSION;
        }
    }

    private final class UpgradeSlot extends Slot {
        UpgradeSlot(SimpleContainer container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        public boolean isOpen() {
            return getContainerSlot() < openSlots();
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Slots at or beyond the tier's open count take nothing. A non-stacking upgrade is
            // refused if the same upgrade is already fitted in another slot.
            if (!isOpen() || !(stack.getItem() instanceof DenUpgradeItem item)) return false;
            // An upgrade that does not stack may be fitted in only one slot.
            for (int other = 0; other < upgrades.getContainerSize(); other++) {
                if (other != getContainerSlot() && upgrades.getItem(other).getItem() instanceof DenUpgradeItem otherItem
                        && otherItem.upgrade() == item.upgrade() && !item.upgrade().stacks()) return false;
            }
            return true;
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }

        @Override
        public Identifier getNoItemIcon() {
            // Closed slots show no placeholder icon.
            return isOpen() ? EMPTY_UPGRADE : null;
        }
    }

    /**
     * A DataSlot that reads its value live from the source on the server; when
     * the source reports a negative value (on the client) the last synced value
     * is used instead.
     */
    private static final class LiveSlot extends DataSlot {
        private final IntSupplier source;
        private int clientValue;

        LiveSlot(IntSupplier source, int initial) {
            this.source = source;
            this.clientValue = initial;
        }

        @Override
        public int get() {
            int value = source.getAsInt();
            // A negative source value means there is no server state to read. The LiveSlot sources
            // return -1 only when there is no server player.
            return value >= 0 ? value : clientValue;
        }

        @Override
        public void set(int value) {
            clientValue = value;
        }
    }
}
