// Stand-in for the server API's game modes.
package org.bukkit;

public enum GameMode {
    SURVIVAL,
    CREATIVE
}
