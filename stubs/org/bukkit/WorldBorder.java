// Stand-in for a world's border: a square of the given side length in blocks.
package org.bukkit;

public class WorldBorder {
    private double size = 60000000;

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
