// Stand-in for the server API's materials: a handful, some of them not items.
package org.bukkit;

public enum Material {
    AIR(false),
    WATER(false),
    STICK(true),
    OAK_PLANKS(true),
    CRAFTING_TABLE(true),
    TORCH(true);

    private final boolean item;

    Material(boolean item) {
        this.item = item;
    }

    public boolean isItem() {
        return item;
    }
}
