// Stand-in for a server world: only its world border.
package org.bukkit;

public class World {
    private final WorldBorder worldBorder = new WorldBorder();

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }
}
