package me.zallafen.oneminutetolive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.GameMode;
import org.bukkit.WorldBorder;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class GameManager {
    private final OneMinuteToLive plugin;
    private ItemManager itemManager;
    private PlayerManager playerManager;
    // The scheduled tasks of the running game
    private final List<BukkitTask> gameTasks = new ArrayList<>();

    public GameManager(OneMinuteToLive plugin) {
        this.plugin = plugin;
        itemManager = new ItemManager(this);
        playerManager = new PlayerManager(this);
    }
    public GameState gameState = GameState.NO_GAME;

    // Getters
    public GameState getGameState() {
        return this.gameState;
    }

    //Setters
    public void setGameState(GameState gameState) {

        // NORMAL and DEATH_MATCH cannot switch to each other directly; a game must pass through
        // NO_GAME first.
        if (this.gameState.equals(GameState.NORMAL) && gameState.equals(GameState.DEATH_MATCH)) return;
        if (this.gameState.equals(GameState.DEATH_MATCH) && gameState.equals(GameState.NORMAL)) return;
        // Setting the current state again does nothing, so a repeated call never schedules a
        // second set of timers.
        if (this.gameState.equals(gameState)) return;
        this.gameState = gameState;

        // This is a snapshot of who is online now. Players who join later get no timer task from
        // this call.
        List<Player> players = playerManager.getOnlinePlayers(plugin);
        switch (gameState) {
            case NO_GAME -> {
                // The game's tasks are cancelled here, so none of them runs in a later game, and
                // both maps are cleared.
                for (BukkitTask task : gameTasks) task.cancel();
                gameTasks.clear();
                itemManager.setItemMap(null);
                playerManager.clearPlayerMap();
            }
            case NORMAL -> {
                itemManager.setItemMap(itemManager.createItemList());

                playerManager.setPlayerMap(plugin);

                for (Player player : players) {
                    // Shows the full 60 seconds right away, because the first tick only runs 20
                    // ticks later.
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("60"));

                    // There is one repeating task per player, run every 20 ticks (one second at 20
                    // TPS).
                    gameTasks.add(new BukkitRunnable() {
                        @Override
                        public void run() {
                            // cancel() only stops future runs, so this run still goes on to the
                            // checks below.
                            if (getGameState().equals(GameState.NO_GAME)) this.cancel();
                            HashMap<Player, Integer> playerMap = playerManager.getPlayerMap();

                            // Cancel the task if the player is not in playerMap
                            if (!playerMap.containsKey(player)) this.cancel();
                            // Skip player if the player is offline
                            if (!player.isOnline()) return;
                            // Skip player if the player is not in survival mode
                            if (!player.getGameMode().equals(GameMode.SURVIVAL)) return;
                            // Skip player if the runnable has been cancelled
                            if (isCancelled()) return;
                            // Skip player if the player is dead
                            if (player.isDead()) return;

                            // This is reached only if the task was not cancelled above. Without
                            // that isCancelled check, the player would lose one more second after
                            // a cancel.
                            playerManager.decreasePlayerTimer(player, playerMap);

                            Integer currentTime = playerMap.get(player);
                            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(currentTime.toString()));
                        }
                    }.runTaskTimer(plugin, 20, 20));
                }
            }
            case DEATH_MATCH -> {
                itemManager.setItemMap(itemManager.createItemList());

                playerManager.setPlayerMap(plugin);

                for (Player player : players) {
                    TextComponent text = new TextComponent("60 seconds left to live!");
                    text.setColor(ChatColor.DARK_GREEN);
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR, text);

                    gameTasks.add(new BukkitRunnable() {
                        @Override
                        public void run() {
                            if (getGameState().equals(GameState.NO_GAME)) this.cancel();

                            HashMap<Player, Integer> playerMap = playerManager.getPlayerMap();

                            // Cancel the task if the player is not in playerMap
                            if (!playerMap.containsKey(player)) this.cancel();
                            // Skip player if the player is offline
                            if (!player.isOnline()) return;
                            // Skip player if the player is not in survival mode
                            if (!player.getGameMode().equals(GameMode.SURVIVAL)) return;
                            // Skip player if the runnable has been cancelled
                            if (isCancelled()) return;
                            // Skip player if the player is dead
                            if (player.isDead()) return;

                            playerManager.decreasePlayerTimer(player, playerMap);
                            // An eliminated player has left playerMap; the next run cancels this task
                            if (!playerMap.containsKey(player)) return;

                            Integer currentTime = playerMap.get(player);
                            // Colour bands: 0-5 dark red, 6-15 red, 16-30 yellow, 31-60 dark
                            // green. Above 60, which crafting bonuses can reach, the colour is
                            // green.
                            TextComponent text = new TextComponent(currentTime + " seconds left to live!");
                            //Set the text color based on the player's remaining time
                            if (currentTime < 6) text.setColor(ChatColor.DARK_RED);
                            else if (currentTime < 16) text.setColor(ChatColor.RED);
                            else if (currentTime < 31) text.setColor(ChatColor.YELLOW);
                            else if (currentTime < 61) text.setColor(ChatColor.DARK_GREEN);
                            else text.setColor(ChatColor.GREEN);

                            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, text);
                        }
                    }.runTaskTimer(plugin, 20, 20));

                    // One shrink task is scheduled per player, each working on that player's world
                    // border. With three players in one world, the border loses 3 blocks per
                    // second.
                    gameTasks.add(new BukkitRunnable() {
                        @Override
                        public void run() {
                            // The task repeats until shrinkBorder reports that no shrink happened.
                            boolean hasBorderShrunk = shrinkBorder(player.getWorld().getWorldBorder());
                            if (!hasBorderShrunk) this.cancel();
                        }
                    }.runTaskTimer(plugin, 12000, 20)); // Run this task every second, with a 10 minute delay
                }

                // Tell all the players that the world border has started shrinking
                gameTasks.add(new BukkitRunnable() {
                    @Override
                    public void run() {
                        // The message is sent only if the death match is still running when
                        // the delay ends.
                        if (getGameState().equals(GameState.DEATH_MATCH)) {
                            plugin.getServer().broadcastMessage("The world border has started shrinking!");
                        }
                    }
                }.runTaskLater(plugin, 12000)); // Run this task once, after a 10 minute delay
            }
        }
    }

    /**
     * Shrinks the border by one block and returns true. It returns false, so the caller can
     * cancel, once the game is not a death match or the size is below 51. Example: a border of 200
     * stops at 50 after 150 calls.
     */
    public boolean shrinkBorder(WorldBorder border) {
        if (!getGameState().equals(GameState.DEATH_MATCH)) return false;
        if (border.getSize() < 51) return false; // stops shrinking if the border size is below this
        border.setSize(border.getSize() - 1);
        return true;
    }

    // Getters
    public ItemManager getItemManager() {
        return itemManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public OneMinuteToLive getPlugin() {
        return plugin;
    }
}
