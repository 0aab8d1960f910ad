// Stand-in for the Ender Dragon of the server API: only its phases.
package org.bukkit.entity;

public interface EnderDragon {
    enum Phase {
        CIRCLING,
        DYING
    }
}
