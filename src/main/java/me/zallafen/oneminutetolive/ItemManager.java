package me.zallafen.oneminutetolive;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Material;

public class ItemManager {
    private final GameManager gameManager;
    public ItemManager(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    /**
     * This is null outside a game and is replaced with a fresh map each time a game starts.
     */
    private HashMap<Material, Integer> itemMap = null;

    /**
     * Each call draws new random values, so item bonuses differ from game to game.
     */
    public HashMap<Material, Integer> createItemList() {
        ArrayList<Material> allItems = new ArrayList<>();

        // Add every item from Minecraft to the list
        for (Material material : Material.values()) {
            if (material.isItem()) {
                allItems.add(material);
            }
        }

        HashMap<Material, Integer> itemMap = new HashMap<>();
        // All time values are between 0 and 9
        for (Material item : allItems) {
            // Math.random() is in [0, 1), so the result is 0 to 9 inclusive; for example, 0.97
            // gives 9.
            int timeIncrease = (int) Math.floor(Math.random() * 10);
            itemMap.put(item, timeIncrease);
        }

        return itemMap;
    }

    // Gets the time that is given when crafting the specified item
    public Integer getItemTimeIncrease(Material item, HashMap<Material, Integer> itemMap) {
        // Returns null for any material not in the map, such as a material that is not an item.
        return itemMap.get(item);
    }

    // Getters
    public HashMap<Material, Integer> getItemMap() {
        return itemMap;
    }

    //Setters
    public void setItemMap(HashMap<Material, Integer> itemMap) {
        this.itemMap = itemMap;
    }

    //Getters
    public GameManager getGameManager() {
        return gameManager;
    }
}
