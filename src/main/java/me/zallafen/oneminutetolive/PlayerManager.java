/*
 * Tracks each player's remaining seconds in playerMap, plus a crafted-item count map per player.
 * The game manager fills playerMap at game start, lowers each timer once a second through
 * decreasePlayerTimer, and clears both maps when the game stops. A timer reaching zero kills the
 * player; in a death match they also leave the map, otherwise the timer restarts at 60.
 */
package me.zallafen.oneminutetolive;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public class PlayerManager {
    private final GameManager gameManager;
    public PlayerManager(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    private HashMap<Player, Integer> playerMap = new HashMap<>();
    private HashMap<Player, HashMap<Material, Integer>> timesCraftedPerPlayer = new HashMap<>();

    public void setPlayerMap(OneMinuteToLive plugin) {
        List<Player> players = getOnlinePlayers(gameManager.getPlugin());
        for (Player player : players) {
            addToPlayerMap(player);
        }
    }

    /**
     * Returns a fixed-size snapshot of the online players.
     */
    public List<Player> getOnlinePlayers(OneMinuteToLive plugin) {
        Server server = plugin.getServer();
        return Arrays.asList(server.getOnlinePlayers().toArray(new Player[0]));
    }

    // Sets playerMap and timesCraftedPerPlayer to a blank state
    public void clearPlayerMap() {
        playerMap.clear();
        timesCraftedPerPlayer.clear();
    }

    public void addToPlayerMap(Player player) {
        if (player != null) {
            // Re-adding a player resets their timer to 60 and their crafted counts.
            playerMap.put(player, 60);
            timesCraftedPerPlayer.put(player, new HashMap<>());
        }
    }

    public void decreasePlayerTimer(Player player, HashMap<Player, Integer> playerMap) {
        Integer currentTime = playerMap.get(player);
        // A timer already at 0 or below is left as it is.
        if (currentTime < 1) return;

        playerMap.put(player, currentTime - 1);

        // For example a stored 1 becomes 0 here and the player is killed.
        if (currentTime - 1 < 1) {
            player.setHealth(0);
            if (gameManager.getGameState().equals(GameState.DEATH_MATCH)) {
                playerMap.remove(player);
                // With two players left, one elimination leaves one and ends the game, which
                // clears both maps.
                if (playerMap.size() < 2) gameManager.setGameState(GameState.NO_GAME);
            }
            else playerMap.put(player, 60);
        }
    }

    // Adds timeToIncrease to currentTime
    public void increasePlayerTimer(Player player, Integer timeToIncrease) {
        Integer currentTime = playerMap.get(player);
        if (currentTime == null) return;

        // There is no cap, so 55 plus an item's 9 gives 64.
        playerMap.put(player, currentTime + timeToIncrease);
    }

    // Getters
    public HashMap<Player, Integer> getPlayerMap() {
        // The live map is returned, so callers' edits change this manager's state.
        return playerMap;
    }

    public HashMap<Player, HashMap<Material, Integer>> getTimesCraftedPerPlayer() {
        return timesCraftedPerPlayer;
    }

    public GameManager getGameManager() {
        return gameManager;
    }
}
