// Stand-in for a player on the server. It keeps what the player was shown: the chat lines and the
// last action-bar text.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final List<String> messages = new ArrayList<>();
    private BaseComponent actionBar;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean dead = false;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent component) {
            if (type == ChatMessageType.ACTION_BAR) actionBar = component;
            else messages.add(component.toPlainText());
        }
    }

    public Spigot spigot() {
        return new Spigot();
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    // A health of 0 kills the player, and the server calls a PlayerDeathEvent
    public void setHealth(double health) {
        if (health > 0 || dead) return;
        dead = true;
        server.getPluginManager().callEvent(new PlayerDeathEvent(this));
    }

    public boolean isOnline() {
        return server.getOnlinePlayers().contains(this);
    }

    public boolean isDead() {
        return dead;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public World getWorld() {
        return server.getWorld();
    }

    // The id stays the same when the player rejoins, while the Player object is new
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public String getName() {
        return name;
    }

    public List<String> getMessages() {
        return messages;
    }

    public BaseComponent getActionBar() {
        return actionBar;
    }
}
