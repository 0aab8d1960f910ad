// Stand-in for the kinds of inventory and of their slots.
package org.bukkit.event.inventory;

public enum InventoryType {
    WORKBENCH,
    CRAFTING,
    CHEST;

    public enum SlotType {
        RESULT,
        CRAFTING
    }
}
