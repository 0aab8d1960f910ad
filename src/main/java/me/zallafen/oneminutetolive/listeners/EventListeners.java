package me.zallafen.oneminutetolive.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import me.zallafen.oneminutetolive.GameManager;
import me.zallafen.oneminutetolive.GameState;
import me.zallafen.oneminutetolive.ItemManager;
import me.zallafen.oneminutetolive.PlayerManager;

import org.bukkit.Material;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EnderDragonChangePhaseEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class EventListeners implements Listener {

    private GameManager gameManager;



    public EventListeners(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    //Adds time to a player's timer when they craft an item

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        GameState gameState = gameManager.getGameState();

        if (gameState.equals(GameState.NO_GAME)) return;
        // Only these click kinds count as taking a craft result. Any other kind returns here.
        boolean isCraftClick = event.isLeftClick();
        if (event.isRightClick()) {
            isCraftClick = true;
        }
        if (event.isShiftClick()) {
            isCraftClick = true;
        }
        if (event.getClick().equals(ClickType.CONTROL_DROP)) {
            isCraftClick = true;
        }
        if (event.getClick().equals(ClickType.DROP)) {
            isCraftClick = true;
        }

        if (!isCraftClick) return;

        Inventory inventory = event.getClickedInventory();
        if (inventory == null) return;

        // WORKBENCH is the 3x3 table grid and CRAFTING is the player's own 2x2 grid.
        boolean isCraftInventory = inventory.getType().equals(InventoryType.WORKBENCH);
        if (inventory.getType().equals(InventoryType.CRAFTING)) {
            isCraftInventory = true;
        }
        if (!isCraftInventory) return;

        boolean isCraftingSlot = event.getSlotType().equals(InventoryType.SlotType.RESULT);
        if (!isCraftingSlot) return;

        if (event.getAction().equals(InventoryAction.NOTHING)) return;

        ItemManager itemManager = gameManager.getItemManager();

        ItemStack itemStack = event.getCurrentItem();

        // Throws a NullPointerException if the result slot has no item.
        Material item = Objects.requireNonNull(itemStack).getType();
        int amount = itemStack.getAmount();

        Player player = (Player) event.getWhoClicked();

        PlayerManager playerManager = gameManager.getPlayerManager();

        if (!playerManager.getPlayerMap().containsKey(player)) return;

        //multiply how much time item adds based on how much time they have
        int currentTime = playerManager.getPlayerMap().get(player);
        //multi stays at 1 once player has 60 seconds or more
        double multi = 1;
        if (currentTime < 60) {
            //example: if player has 45 seconds left, first part is (60 - 45) * 0.05
            //15 * 0.05 = 0.75
            //adds 0.75 to 1 to make it 1.75
            multi = 1 + ((60 - currentTime) * 0.05);
        }

        //add debuff if player crafts the same item repeatedly
        //the total multiplier is clamped to 0 if it falls below 0
        // -5% every time they craft the item
        HashMap<Material, Integer> timesCraftedMap = playerManager.getTimesCraftedPerPlayer().get(player);

        Integer timesCrafted = timesCraftedMap.get(item);

        if (timesCrafted == null) {
            timesCraftedMap.putIfAbsent(item, 1);
            timesCrafted = 0;
        } else {
            timesCraftedMap.put(item, timesCrafted+1);
        }
        // The count is read before it is incremented, so the first craft of an item gets no debuff
        // (0 * 0.05). The 21st craft reaches a debuff of 0, and from the 22nd on it goes negative
        // (for example -0.05).
        double debuff = 1 - (timesCrafted * 0.05);
        double totalMulti = multi * debuff;
        // multi is always at least 1, so this only triggers once the debuff itself drops below
        // zero.
        if (totalMulti < 0) {
            totalMulti = 0;
            player.sendMessage("You've crafted this item so much that it stopped increasing how long you live for! Try a different item, maybe.");
        }

        // Worked example: an item worth 10 with a result amount of 2, a player at 45 seconds
        // (multi 1.75), third craft (debuff 0.9). That gives 20 * 1.575 = 31.5, which is floored
        // to 31.
        Integer timeIncrease = itemManager.getItemTimeIncrease(item, itemManager.getItemMap()) * amount;

        //Apply the multipliers here!
        timeIncrease = (int) Math.floor(timeIncrease * totalMulti);

        playerManager.increasePlayerTimer(player,timeIncrease);

        System.out.println("Item was crafted!");

    }


    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        GameState gameState = gameManager.getGameState();

        if (!gameState.equals(GameState.DEATH_MATCH)) return;

        Player player = event.getEntity();

        player.sendMessage("You have been eliminated!");

        // A death from anything but the timer eliminates the player as well; a timer at 0 is
        // taken out of the game by decreasePlayerTimer.
        HashMap<Player, Integer> playerMap = gameManager.getPlayerManager().getPlayerMap();
        if (playerMap.getOrDefault(player, 0) < 1) return;
        playerMap.remove(player);
        if (playerMap.size() < 2) gameManager.setGameState(GameState.NO_GAME);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        GameState gameState = gameManager.getGameState();

        if (!gameState.equals(GameState.NORMAL)) return;

        PlayerManager playerManager = gameManager.getPlayerManager();

        // A player who rejoins keeps the timer they already had.
        if (playerManager.getPlayerMap().containsKey(event.getPlayer())) {
            return;
        }
        // The server hands a player who rejoins a new Player object, so their entries are found by
        // their unique id and moved to it.
        for (Player player : new ArrayList<>(playerManager.getPlayerMap().keySet())) {
            if (!player.getUniqueId().equals(event.getPlayer().getUniqueId())) continue;
            playerManager.getPlayerMap().put(event.getPlayer(), playerManager.getPlayerMap().remove(player));
            playerManager.getTimesCraftedPerPlayer().put(event.getPlayer(), playerManager.getTimesCraftedPerPlayer().remove(player));
            return;
        }
        playerManager.addToPlayerMap(event.getPlayer());
    }

    @EventHandler
    public void onDragonDeath(EnderDragonChangePhaseEvent event) {
        // The state moves to NO_GAME only from NORMAL, but the message is broadcast in every
        // state.
        if (Objects.equals(event.getCurrentPhase(), EnderDragon.Phase.DYING)) {
            if (gameManager.getGameState().equals(GameState.NORMAL)) {
                gameManager.setGameState(GameState.NO_GAME);
            }
            gameManager.getPlugin().getServer().broadcastMessage("The Ender Dragon has been defeated! The game of OneMinuteToLive has ended.");
        }
    }

}
