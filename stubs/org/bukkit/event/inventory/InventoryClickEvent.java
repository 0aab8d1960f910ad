// Stand-in for the event of a player clicking in an inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike the server API's event, which is cancellable, this stub offers no way to cancel the
 * click.
 */
public class InventoryClickEvent {
    private final Player whoClicked;
    private final Inventory clickedInventory;
    private final InventoryType.SlotType slotType;
    private final ClickType click;
    private final InventoryAction action;
    private final ItemStack currentItem;

    /**
     * Takes every value outright. The server API's event is built from an inventory view, a slot
     * type, a slot index, the click and the action, and derives the clicked inventory and the
     * current item from the view and slot.
     */
    public InventoryClickEvent(Player whoClicked, Inventory clickedInventory, InventoryType.SlotType slotType,
                               ClickType click, InventoryAction action, ItemStack currentItem) {
        this.whoClicked = whoClicked;
        this.clickedInventory = clickedInventory;
        this.slotType = slotType;
        this.click = click;
        this.action = action;
        this.currentItem = currentItem;
    }

    /**
     * The server API returns a HumanEntity here, not a Player.
     */
    public Player getWhoClicked() {
        return whoClicked;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isLeftClick() {
        return click.isLeftClick();
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    public InventoryAction getAction() {
        return action;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }
}
