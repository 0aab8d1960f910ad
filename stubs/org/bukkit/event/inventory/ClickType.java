// Stand-in for the kinds of inventory click.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT,
    SHIFT_LEFT,
    RIGHT,
    MIDDLE,
    DROP,
    CONTROL_DROP;

    public boolean isLeftClick() {
        return this == LEFT || this == SHIFT_LEFT;
    }

    /**
     * The server API also counts SHIFT_RIGHT, which this stub lacks, as a right click and as a
     * shift click.
     */
    public boolean isRightClick() {
        return this == RIGHT;
    }

    public boolean isShiftClick() {
        return this == SHIFT_LEFT;
    }
}
