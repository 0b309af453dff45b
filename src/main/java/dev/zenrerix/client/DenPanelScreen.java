package dev.zenrerix.client;

import dev.zenrerix.ZenreRix;
import dev.zenrerix.ModComponents;
import dev.zenrerix.ModItems;
import dev.zenrerix.den.DenData;
import dev.zenrerix.den.DenRooms;
import dev.zenrerix.den.DenUpgradeItem;
import dev.zenrerix.menu.DenPanelMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * The den control panel. Slot 0 takes the expansion item; the upgrade slots below it each get a
 * <b>{@link SwitchButton switch}</b> that turns the upgrade on or off and, when the upgrade has
 * options, an <b>{@link OptionsButton options}</b> button that opens a
 * {@link #extractPopup(GuiGraphicsExtractor, int, int) popup} listing one option per row.
 * Clicking an option marks it on the stack and tells the server through a menu button click.
 */
public class DenPanelScreen extends AbstractContainerScreen<DenPanelMenu> {
    /** Vanilla crafting-table sheet, used for the panel frame. */
    private static final Identifier PANEL_TEXTURE =
            Identifier.withDefaultNamespace("textures/gui/container/crafting_table.png");

    private static final Identifier SLOT_SPRITE = Identifier.withDefaultNamespace("container/slot");
    private static final Identifier SWITCH_ON = ZenreRix.id("container/switch_on");
    private static final Identifier SWITCH_OFF = ZenreRix.id("container/switch_off");
    private static final Identifier OPTIONS = ZenreRix.id("container/options");
    private static final Identifier LOCK = ZenreRix.id("container/lock");
    private static final Identifier ROOM_ICON = ZenreRix.id("container/room");
    /** Brass accent colours. */
    private static final int BRASS = 0xFFB8872E;
    private static final int BRASS_DARK = 0xFF7A5518;
    /** Row height in the options popup. */
    private static final int ROW = 11;

    /** Which slot's options popup is open; {@code -1} when closed. Client-only view state. */
    private int popupSlot = -1;

    public DenPanelScreen(DenPanelMenu menu, Inventory inventory, Component title) {
        // 176 wide by 190 tall, 24 px taller than the 166 px sheet, so extractPanel stretches the
        // sheet's edges to this size.
        super(menu, inventory, title, 176, 190);
        // The panel is taller than vanilla's sheet; keep the inventory label above the inventory block.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        // A switch and an options button under each upgrade slot; only their visibility changes later.
        for (int i = 0; i < DenData.UPGRADE_SLOTS; i++) {
            Slot slot = menu.getSlot(1 + i); // upgrade slot i is menu slot 1 + i
            // Buttons sit 18 px below the slot top, under the 16 px slot. The switch is 11 wide
            // from x - 1 and the options button 7 wide from x + 10, so together they span the
            // slot's 18 px frame.
            addRenderableWidget(new SwitchButton(leftPos + slot.x - 1, topPos + slot.y + DenPanelMenu.SWITCH_OFFSET, i));
            addRenderableWidget(new OptionsButton(leftPos + slot.x + 10, topPos + slot.y + DenPanelMenu.SWITCH_OFFSET, i));
        }
    }

    /** The upgrade in {@code index}'s upgrade slot, empty if none. */
    private ItemStack upgrade(int index) {
        return menu.upgrades().getItem(index);
    }

    /** The options of {@code index}'s installed upgrade, or empty when the slot is locked or
     *  holds no upgrade. Not gated on the enable switch. */
    private List<Component> options(int index) {
        // Slots at or past openSlots return no options. A slot that isLocked still returns its
        // options, which the popup then shows greyed out.
        return index < menu.openSlots() && upgrade(index).getItem() instanceof DenUpgradeItem upgrade
                ? upgrade.upgrade().options() : List.of();
    }

    // ── rendering ──

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x = leftPos;
        int y = topPos;
        extractPanel(graphics, x, y, imageWidth, imageHeight);
        // Brass rules: top glint and under the title.
        graphics.fill(x + 4, y + 4, x + imageWidth - 4, y + 5, BRASS);
        graphics.fill(x + 7, y + 17, x + imageWidth - 7, y + 18, BRASS_DARK);
        // Above the player inventory.
        graphics.fill(x + 7, y + 93, x + imageWidth - 7, y + 94, BRASS_DARK);
        graphics.fill(x + 66, y + 21, x + 67, y + 90, BRASS_DARK); // between additions and upgrades

        // The 18 px frame sprite starts one pixel up and left so it borders the 16 px item area.
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.getSlot(i);
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_SPRITE, x + slot.x - 1, y + slot.y - 1, 18, 18);
        }
        // Locked upgrade slots: darken the slot and draw a lock on it.
        for (int i = menu.openSlots(); i < DenData.UPGRADE_SLOTS; i++) {
            Slot slot = menu.getSlot(1 + i);
            // Covers upgrade indices openSlots through 9. When openSlots is 10 or more, nothing is
            // darkened.
            graphics.fill(x + slot.x, y + slot.y, x + slot.x + 16, y + slot.y + 16, 0x80000000);
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, LOCK, x + slot.x + 4, y + slot.y + 3, 8, 10);
        }

        // Room strip right of the expansion slot: one icon per room, lit for the rooms the den has.
        int roomsX = x + DenPanelMenu.EXPANSION_X + 20;
        int roomsY = y + DenPanelMenu.EXPANSION_Y + 4;
        for (int i = 0; i < DenRooms.MAX_ROOMS; i++) {
            // Icons are 5 px wide on a 6 px pitch. Icon i is lit when i < rooms, so rooms 2 lights
            // the first two of four.
            icon(graphics, ROOM_ICON, roomsX + i * 6, roomsY, 5, 8, i < menu.rooms());
        }
    }

    /** Draws a sprite, washed over in translucent grey when not lit. */
    private void icon(GuiGraphicsExtractor graphics, Identifier sprite, int x, int y, int w, int h, boolean lit) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y, w, h);
        if (!lit) {
            // The wash is the body grey at alpha 0xA0, so unlit icons fade toward the panel
            // colour.
            graphics.fill(x, y, x + w, y + h, 0xA0C6C6C6);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        // Room size, right-aligned on the title line.
        int width = DenRooms.width(menu.tier());
        Component size = Component.translatable("zenrerix.gui.size", width, width);
        // Right-aligned with an 8 px inset from the panel's right edge.
        graphics.text(font, size, imageWidth - 8 - font.width(size), titleLabelY, BRASS_DARK, false);
        // Column headings.
        Component additions = Component.translatable("zenrerix.gui.additions");
        // Centred on x 36, the middle of the additions column.
        graphics.text(font, additions, 36 - font.width(additions) / 2, 30, 0xFF404040, false);
        graphics.text(font, Component.translatable("zenrerix.gui.upgrades"), DenPanelMenu.UPGRADE_X, 21, 0xFF404040, false);
        // Under the expansion slot: the size of the next tier, or a note that the maximum is reached.
        Component grow = menu.tier() < DenRooms.MAX_TIER
                ? Component.translatable("zenrerix.gui.next", DenRooms.width(menu.tier() + 1),
                        DenRooms.width(menu.tier() + 1))
                : Component.translatable("zenrerix.gui.max");
        graphics.text(font, grow, 36 - font.width(grow) / 2, 63, 0xFF404040, false);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The upgrade behind the popup could change out from under it (removed, swapped): close
        // rather than render an empty popup.
        if (popupSlot >= 0 && options(popupSlot).isEmpty()) popupSlot = -1;
        // Closing here, before super draws the widgets, means the buttons already see the popup
        // closed this frame. It also keeps extractPopup from getting an empty list, where floorMod
        // by size 0 would throw.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (popupSlot >= 0) {
            graphics.nextStratum(); // over the slots and widgets
            extractPopup(graphics, mouseX, mouseY);
        } else {
            additionsTooltip(graphics, mouseX, mouseY);
        }
    }

    /** Tooltip for the additions column: shown over the empty expansion slot or the room strip
     *  beside it, and not while an item is carried. */
    private void additionsTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int x = leftPos + DenPanelMenu.EXPANSION_X; // the expansion slot, and the strip right of it
        int y = topPos + DenPanelMenu.EXPANSION_Y;
        boolean overSlot = mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16
                && menu.slots.get(0).getItem().isEmpty();
        // The strip's four 5 px icons on a 6 px pitch span 23 px from x + 20.
        boolean overIcons = mouseX >= x + 20 && mouseX < x + 43 && mouseY >= y && mouseY < y + 16;
        // && binds before ||, so this returns when neither area is hovered, or whenever an item is
        // carried.
        if (!overSlot && !overIcons || !menu.getCarried().isEmpty()) return;

        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("zenrerix.gui.additions").withStyle(ChatFormatting.GOLD));
        int tier = menu.tier();
        // EXPANSIONS.get(tier) is read only below MAX_TIER. It names the item that raises the den
        // from tier to tier + 1.
        lines.add(tier < DenRooms.MAX_TIER
                ? Component.translatable("zenrerix.gui.additions.expansion",
                        ModItems.EXPANSIONS.get(tier).getDefaultInstance().getHoverName(),
                        DenRooms.width(tier + 1), DenRooms.width(tier + 1))
                : Component.translatable("zenrerix.gui.additions.expansion_done"));
        lines.add(Component.translatable("zenrerix.gui.additions.rooms", menu.rooms(), DenRooms.MAX_ROOMS));
        // Body lines in gray under the gold header.
        for (int i = 1; i < lines.size(); i++) lines.set(i, lines.get(i).copy().withStyle(ChatFormatting.GRAY));
        graphics.setTooltipForNextFrame(font, lines, Optional.empty(), mouseX, mouseY);
    }

    // ── the options popup ──

    /** Widest option plus padding. */
    private int popupWidth() {
        int text = 0;
        for (Component o : options(popupSlot)) text = Math.max(text, font.width(o));
        // The 20 px covers the socket at +5..+12, the text starting at +15, and a right margin. A
        // widest option of 60 px gives 80.
        return text + 20;
    }

    /** Left edge: near the slot's left, moved left when it would run off the screen's right edge. */
    private int popupX() {
        Slot slot = menu.getSlot(1 + popupSlot);
        // Keeps a 4 px right margin. For example, with screen width 320, popup width 80 and slot
        // edge at 250, min(248, 236) gives 236.
        return Math.min(leftPos + slot.x - 2, width - popupWidth() - 4);
    }

    /** Top edge: below the slot's buttons, kept on screen. */
    private int popupY() {
        int height = options(popupSlot).size() * ROW + 6;
        Slot slot = menu.getSlot(1 + popupSlot);
        // The first candidate, slot.y + 18 + ROW, is one row below the button tops. The bottom
        // clamp keeps a 4 px margin. The outer max of 4 wins when the popup is taller than the
        // screen.
        return Math.max(4, Math.min(topPos + slot.y + DenPanelMenu.SWITCH_OFFSET + ROW, this.height - height - 4));
    }

    /** The popup row under the cursor, or {@code -1} for outside. */
    private int popupRow(double mouseX, double mouseY) {
        int x = popupX();
        // The + 3 skips the top padding, matching rows drawn at y + 3 + i * ROW.
        int y = popupY() + 3;
        int rows = options(popupSlot).size();
        if (mouseX < x || mouseX >= x + popupWidth() || mouseY < y || mouseY >= y + rows * ROW) {
            return -1;
        }
        // Truncates toward the row: a cursor 25 px below the first row's top gives row 2.
        return (int) ((mouseY - y) / ROW);
    }

    private void extractPopup(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        List<Component> options = options(popupSlot);
        int x = popupX();
        int y = popupY();
        int w = popupWidth();
        int h = options.size() * ROW + 6;
        graphics.fill(x, y, x + w, y + h, 0xF0F2E6CC);
        graphics.outline(x, y, w, h, BRASS_DARK);
        graphics.fill(x + 1, y + 1, x + w - 1, y + 2, BRASS); // top glint
        // floorMod maps any stored option into range: 4 with 3 options gives 1, and −1 gives 2.
        // The size is never 0 here, because extractRenderState closes empty popups first.
        int picked = Math.floorMod(DenUpgradeItem.option(upgrade(popupSlot)), options.size());
        // A locked slot still shows its options, but rows are not highlighted or selectable.
        boolean locked = menu.isLocked(popupSlot);
        int hovered = locked ? -1 : popupRow(mouseX, mouseY);
        for (int i = 0; i < options.size(); i++) {
            int rowY = y + 3 + i * ROW;
            if (i == hovered) graphics.fill(x + 2, rowY, x + w - 2, rowY + ROW, 0x40B8872E);
            // A small rounded socket per row; the picked option's socket gets a brass dot.
            int bx = x + 5;
            int by = rowY + 2;
            // Two overlapping 5x7 and 7x5 fills make a 7x7 socket with notched corners. The 5x5
            // fill after them hollows it out.
            graphics.fill(bx + 1, by, bx + 6, by + 7, BRASS_DARK);
            graphics.fill(bx, by + 1, bx + 7, by + 6, BRASS_DARK);
            graphics.fill(bx + 1, by + 1, bx + 6, by + 6, 0xFFF2E6CC);
            if (i == picked) graphics.fill(bx + 2, by + 2, bx + 5, by + 5, BRASS);
            graphics.text(font, options.get(i), x + 15, rowY + 2,
                    i == picked ? BRASS_DARK : (locked ? 0xFF9A9A9A : 0xFF404040), false);
        }
        if (locked) {
            // Lock icon in the corner, with an explanation on hover.
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, LOCK, x + w - 11, y + 3, 8, 10);
            if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h) {
                graphics.setTooltipForNextFrame(font, Component.translatable("zenrerix.gui.biome_locked"),
                        mouseX, mouseY);
            }
        }
    }

    // ── input ──

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (popupSlot >= 0) {
            int row = popupRow(event.x(), event.y());
            if (row >= 0 && !menu.isLocked(popupSlot)) {
                // Pick ids are 16 + slot * 16 + row, so slot 2 row 3 sends 51. Switch ids 0..9
                // stay below 16. Each slot owns 16 ids, so a 17th option would reach the next
                // slot's block.
                press(DenPanelMenu.BUTTON_OPTION + popupSlot * 16 + row);
                // Mark the pick on the client's stack too, so the popup shows it right away.
                upgrade(popupSlot).set(ModComponents.UPGRADE_OPTION, row);
            } else if (row < 0) {
                popupSlot = -1; // clicking outside closes the popup
            }
            // While the popup is open every click is consumed, so slots and widgets beneath never
            // receive it.
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape closes the popup first (the menu's own Escape would close the GUI below it).
        if (popupSlot >= 0 && event.key() == 256) {
            popupSlot = -1;
            return true;
        }
        return super.keyPressed(event);
    }

    /** Sends a menu button click to the server (switch toggle or option pick). */
    private void press(int button) {
        // With no gameMode the click is dropped and nothing reaches the server.
        if (minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
        }
    }

    // ── the slot buttons ──

    /** Shared behavior of the switch and options buttons: built once, with visibility and tooltip
     *  derived from the installed upgrade. An empty upgrade slot hides both. */
    private abstract class SlotButton extends AbstractButton {
        protected final int index;
        private @Nullable Component shownTooltip;

        SlotButton(int x, int y, int width, int index) {
            // The height is fixed at 9. The message is empty because the sprite and tooltip carry
            // the meaning.
            super(x, y, width, 9, Component.empty());
            this.index = index;
        }

        /** The upgrade in this button's slot, empty if none. */
        protected ItemStack stack() {
            return upgrade(index);
        }

        /** Whether this button is drawn and usable for its slot. */
        protected abstract boolean shown();

        protected abstract @Nullable Component tooltip();

        protected abstract Identifier sprite();

        @Override
        public boolean isActive() {
            // Inert while the popup is open, so clicks on the popup don't reach the buttons beneath.
            return shown() && popupSlot < 0 && super.isActive();
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // Only replace the tooltip when its text changes.
            boolean shown = shown();
            Component tooltip = shown ? tooltip() : null;
            // Objects.equals also covers null. A hidden button gets a null tooltip, which clears
            // the shown one once.
            if (!Objects.equals(tooltip, shownTooltip)) {
                shownTooltip = tooltip;
                setTooltip(tooltip != null ? Tooltip.create(tooltip) : null);
            }
            if (!shown) return;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite(), getX(), getY(), getWidth(), getHeight());
            // Hover highlight, skipped while the popup is open.
            if (isHovered() && popupSlot < 0) {
                graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0x50FFFFFF);
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }

    /** The switch: a click asks the server to turn the upgrade on or off. */
    private final class SwitchButton extends SlotButton {
        SwitchButton(int x, int y, int index) {
            super(x, y, 11, index);
        }

        @Override
        protected boolean shown() {
            // Needs an installed upgrade in an open slot. menu.isLocked is not checked here, so a
            // locked slot keeps its switch.
            return stack().getItem() instanceof DenUpgradeItem && index < menu.openSlots();
        }

        @Override
        protected @Nullable Component tooltip() {
            return stack().getItem() instanceof DenUpgradeItem upgrade
                    ? Component.translatable(DenUpgradeItem.isEnabled(stack())
                            ? "zenrerix.gui.switch_on" : "zenrerix.gui.switch_off",
                            upgrade.upgrade().displayName())
                    : null;
        }

        @Override
        protected Identifier sprite() {
            return DenUpgradeItem.isEnabled(stack()) ? SWITCH_ON : SWITCH_OFF;
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // Switch ids are 0..9, one per upgrade slot. They sit below the option-pick range,
            // which starts at 16.
            press(DenPanelMenu.BUTTON_TOGGLE + index);
        }
    }

    /** Opens the options popup; shown only on upgrades that have options. */
    private final class OptionsButton extends SlotButton {
        OptionsButton(int x, int y, int index) {
            super(x, y, 7, index);
        }

        @Override
        protected boolean shown() {
            return !options(index).isEmpty();
        }

        @Override
        protected @Nullable Component tooltip() {
            List<Component> options = options(index);
            if (options.isEmpty()) return null;
            // Names the current option, with a different text when the slot is locked.
            Component current = options.get(Math.floorMod(DenUpgradeItem.option(stack()), options.size()));
            return Component.translatable(menu.isLocked(index)
                    ? "zenrerix.gui.options_locked" : "zenrerix.gui.options", current);
        }

        @Override
        protected Identifier sprite() {
            return OPTIONS;
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // Only reachable while no popup is open, since isActive is false then. Clicking
            // another options button cannot switch popups directly.
            popupSlot = index;
        }
    }

    // ── the panel sheet, nine-slice ──

    /**
     * Draws the panel as a nine-slice from the crafting-table sheet: 4px corners, edges stretched
     * from a one-pixel strip, and a solid body fill.
     */
    private static void extractPanel(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        // Corner size in pixels, taken from the sheet's corners.
        final int c = 4;
        final int right = x + width - c;
        final int bottom = y + height - c;
        graphics.blit(RenderPipelines.GUI_TEXTURED, PANEL_TEXTURE, x, y, 0f, 0f, c, c, 256, 256);
        // The panel occupies the top-left 176x166 of the 256x256 sheet. The corners come from that
        // area's four corners.
        graphics.blit(RenderPipelines.GUI_TEXTURED, PANEL_TEXTURE, right, y, 176 - c, 0f, c, c, 256, 256);
        graphics.blit(RenderPipelines.GUI_TEXTURED, PANEL_TEXTURE, x, bottom, 0f, 166 - c, c, c, 256, 256);
        graphics.blit(RenderPipelines.GUI_TEXTURED, PANEL_TEXTURE, right, bottom, 176 - c, 166 - c, c, c, 256, 256);
        // Edges stretch a one-pixel strip of the sheet across the edge length. Top and bottom use
        // a 1-wide column, left and right a 1-tall row.
        graphics.blit(RenderPipelines.GUI_TEXTURED, PANEL_TEXTURE, x + c, y, c, 0f, width - 2 * c, c, 1, c, 256, 256);
        graphics.blit(RenderPipelines.GUI_TEXTURED, PANEL_TEXTURE, x + c, bottom, c, 166 - c, width - 2 * c, c, 1, c, 256, 256);
        graphics.blit(RenderPipelines.GUI_TEXTURED, PANEL_TEXTURE, x, y + c, 0f, c, c, height - 2 * c, c, 1, 256, 256);
        graphics.blit(RenderPipelines.GUI_TEXTURED, PANEL_TEXTURE, right, y + c, 176 - c, c, c, height - 2 * c, c, 1, 256, 256);
        // A flat fill rather than the sheet's interior, so the crafting-table slots and arrow are
        // never drawn.
        graphics.fill(x + c, y + c, right, bottom, 0xFFC6C6C6); // solid body fill
    }
}
