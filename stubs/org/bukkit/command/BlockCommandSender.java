// Stand-in for a command block as a command sender.
package org.bukkit.command;

public interface BlockCommandSender extends CommandSender {
}
