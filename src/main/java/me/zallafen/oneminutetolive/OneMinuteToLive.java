/*
 * Plugin entry point: on enable it builds the game manager and registers the event listeners with
 * it, and on disable it stops any running game. The startgame command toggles a game, ending a
 * running one or, for a player with a valid mode, starting a normal or death match game.
 */
package me.zallafen.oneminutetolive;

import me.zallafen.oneminutetolive.listeners.EventListeners;

import org.bukkit.Server;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class OneMinuteToLive extends JavaPlugin implements Listener {

    private GameManager gameManager;

    @Override
    public void onEnable() {
        // Plugin startup logic
        System.out.println("Plugin has started!");

        // The manager is built before the listeners because they are handed this instance.
        gameManager = new GameManager(this);

        EventListeners listener = new EventListeners(gameManager);
        getServer().getPluginManager().registerEvents(listener, this);
    }

    // /startgame normal
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command-block senders are refused with true, so Bukkit shows no usage text;
        // the notice goes to the server log, not the sender.
        if (sender instanceof ConsoleCommandSender) {
            System.out.println("This plugin's commands cannot be run through the console!");
            return true;
        }
        if (sender instanceof BlockCommandSender) {
            System.out.println("This plugin's commands cannot be run through command blocks!");
            return true;
        }
        if (sender instanceof Player player) {
            Server server = getServer();

            if (command.getName().equalsIgnoreCase("startgame")) {
                System.out.println(gameManager.getGameState());
                // Any running game, normal or death match, is ended by this command whatever
                // arguments follow.
                if (!gameManager.getGameState().equals(GameState.NO_GAME)) {
                    gameManager.setGameState(GameState.NO_GAME);
                    server.broadcastMessage("The current game has been stopped!");
                    return true;
                }
                // If no arguments are provided, assume that the gamemode is normal
                GameState state = GameState.NO_GAME;
                // For example no argument or 'Normal' gives NORMAL, 'deathmatch' gives
                // DEATH_MATCH, and 'solo' leaves NO_GAME, which is rejected below.
                if (args.length < 1 || args[0].equalsIgnoreCase("normal")) state = GameState.NORMAL;
                if (args.length > 0 && args[0].equalsIgnoreCase("deathmatch")) state = GameState.DEATH_MATCH;

                if (state.equals(GameState.NO_GAME)) {
                    player.sendMessage("You provided an invalid gamemode! The available gamemodes are: 'normal', 'deathmatch'");
                    // Returning false also makes Bukkit send the command's usage message.
                    return false;
                }

                // Check if there are more than one player
                if (state.equals(GameState.DEATH_MATCH) && gameManager.getPlayerManager().getOnlinePlayers(this).size() < 2) {
                    player.sendMessage("You cannot start a Death Match game with only you! You need a minimum of 2 players online.");
                    return true;
                }

                // The state is NO_GAME here, so the change always goes through, filling the item
                // and player maps from the players online now and starting the timers.
                gameManager.setGameState(state);
                server.broadcastMessage("A game of OneMinuteToLive has started! Game Mode: " + state);
                player.sendMessage("If you wish to stop this game, use this command again!");

                return true;
            }
        }

        return true;
    }

    /**
     * Stopping the game cancels its scheduled tasks and clears both maps; the null check covers a
     * disable before onEnable set the manager.
     */
    @Override
    public void onDisable() {
        // Plugin shutdown logic
        if (gameManager != null) gameManager.setGameState(GameState.NO_GAME);
    }
}
