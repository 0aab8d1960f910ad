/*
 * Tests the OneMinuteToLive plug-in end to end. Each test gets a fresh server with the plug-in
 * enabled and Alice and Bob online. It then drives the plug-in only through commands, clock ticks,
 * joins, quits, deaths and fired events. Results are read from what players were shown and from
 * the game manager's state, item bonuses and timers. Time moves only through server.tick, so
 * between ticks every timer stays put and expected values can be exact.
 */
package me.zallafen.oneminutetolive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EnderDragonChangePhaseEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Drives the plug-in as a server does: loaded from plugin.yml by the server stand-in in stubs/
class OneMinuteToLiveTest {
    /**
     * Server ticks per second: tick(SECOND) runs 20 ticks, which is one countdown step in these
     * tests.
     */
    private static final int SECOND = 20;
    /**
     * Sent to a player who drops out of a death match; a normal game must never send it.
     */
    private static final String ELIMINATED = "You have been eliminated!";

    private Server server;
    private GameManager gameManager;
    private Player alice;
    private Player bob;

    /**
     * Runs before each test, so no game, timer or message carries over. Alice and Bob join only
     * after loadPlugin has enabled the plug-in, so their join events reach whatever listeners
     * onEnable registered. The private gameManager field is read by reflection so tests can check
     * state directly.
     */
    @BeforeEach
    void load() throws Exception {
        server = new Server();
        OneMinuteToLive plugin = (OneMinuteToLive) server.loadPlugin();
        Field field = OneMinuteToLive.class.getDeclaredField("gameManager");
        field.setAccessible(true);
        gameManager = (GameManager) field.get(plugin);
        alice = server.join("Alice");
        bob = server.join("Bob");
    }

    /**
     * Plain text of the player's last action-bar message; throws NullPointerException if none has
     * been sent yet.
     */
    private static String shown(Player player) {
        return player.getActionBar().toPlainText();
    }

    private void craft(Player player, InventoryType type, InventoryType.SlotType slot, ClickType click,
                       InventoryAction action, Material item, int amount) {
        // A null type passes a null clicked inventory, so the listener sees no inventory at all.
        server.getPluginManager().callEvent(new InventoryClickEvent(player, type == null ? null : new Inventory(type),
                slot, click, action, new ItemStack(item, amount)));
    }

    /**
     * The common craft: a left click that picks up the whole result of a crafting table.
     */
    private void craft(Player player, Material item, int amount) {
        craft(player, InventoryType.WORKBENCH, InventoryType.SlotType.RESULT, ClickType.LEFT,
                InventoryAction.PICKUP_ALL, item, amount);
    }

    // Fixes each item's bonus, which a game otherwise draws at random
    private HashMap<Material, Integer> bonuses(int bonus) {
        HashMap<Material, Integer> itemMap = gameManager.getItemManager().getItemMap();
        // Every item already in the game's map gets the bonus. The map itself is returned, so a
        // later put for one item takes effect on the next craft.
        itemMap.replaceAll((item, time) -> bonus);
        return itemMap;
    }

    private int timer(Player player) {
        // Seconds left as stored, read without waiting for a tick; unboxing throws
        // NullPointerException for a player not in the map.
        return gameManager.getPlayerManager().getPlayerMap().get(player);
    }

    @Test
    void enableRegistersTheListenersAndDisableEndsTheGame() {
        // Carol is a third player, so Alice's death leaves two and the game keeps running until
        // shutdown.
        server.join("Carol");
        server.dispatchCommand(alice, "startgame deathmatch");
        alice.setHealth(0);
        assertTrue(alice.getMessages().contains(ELIMINATED));

        // Two seconds pass after onDisable, yet Bob's bar still reads 60, so no countdown ran once
        // the game was ended.
        server.shutdown();
        server.tick(2 * SECOND);
        assertEquals(GameState.NO_GAME, gameManager.getGameState());
        assertEquals("60 seconds left to live!", shown(bob));
    }

    // With the players whose timer stands still
    @Test
    void normalGameCountsDownAndRestartsAtSixtyAfterTheKill() {
        Player carol = server.join("Carol");
        Player dave = server.join("Dave");
        server.dispatchCommand(alice, "startgame");
        assertTrue(bob.getMessages().contains("A game of OneMinuteToLive has started! Game Mode: NORMAL"));
        assertEquals("60", shown(alice));

        bob.setGameMode(GameMode.CREATIVE);
        server.quit(carol);
        dave.setHealth(0);
        server.tick(SECOND);
        assertEquals("59", shown(alice));
        assertEquals(List.of("60", "60", "60"), List.of(shown(bob), shown(carol), shown(dave)));

        // The remaining 59 seconds bring Alice from 59 to 0. In a normal game she is then killed
        // and her timer restarts at 60, without elimination.
        server.tick(59 * SECOND);
        assertTrue(alice.isDead());
        assertEquals("60", shown(alice));
        assertFalse(alice.getMessages().contains(ELIMINATED));
    }

    @Test
    void deathMatchEliminatesAtZeroAndEndsWithOnePlayerLeft() {
        Player carol = server.join("Carol");
        server.dispatchCommand(alice, "startgame deathmatch");
        assertEquals("60 seconds left to live!", shown(alice));
        // 60 seconds falls in the dark green band, which the colour test places at 31 to 60.
        assertEquals(ChatColor.DARK_GREEN, alice.getActionBar().getColor());

        // A death from a fall, a mob or a player eliminates too
        carol.setHealth(0);
        assertTrue(carol.getMessages().contains(ELIMINATED));
        assertFalse(gameManager.getPlayerManager().getPlayerMap().containsKey(carol));

        // Alice and Bob both reach 0 on the sixtieth second, and Alice is handled first. Her
        // elimination leaves Bob alone, so the game ends before his turn and his bar keeps the
        // previous second's 1.
        server.tick(60 * SECOND);
        assertTrue(alice.isDead());
        assertTrue(alice.getMessages().contains(ELIMINATED));
        assertFalse(bob.isDead());
        assertEquals(GameState.NO_GAME, gameManager.getGameState());
        assertEquals("1 seconds left to live!", shown(bob));
    }

    @Test
    void deathMatchNeedsTwoPlayersOnline() {
        // Quitting only takes Bob off the online list, leaving Alice as the one player online.
        server.quit(bob);
        server.dispatchCommand(alice, "startgame deathmatch");
        assertEquals(List.of("You cannot start a Death Match game with only you! You need a minimum of 2 players online."),
                alice.getMessages());
        assertEquals(GameState.NO_GAME, gameManager.getGameState());
    }

    @Test
    void deathMatchBorderShrinksAfterTenMinutesUntilBelowFiftyOne() {
        // Creative keeps both timers still, so nobody dies in the ten minutes the border waits.
        alice.setGameMode(GameMode.CREATIVE);
        bob.setGameMode(GameMode.CREATIVE);
        alice.getWorld().getWorldBorder().setSize(53);
        // The tasks of a death match that was stopped do not run in the next one
        server.dispatchCommand(alice, "startgame deathmatch");
        server.tick(SECOND);
        server.dispatchCommand(alice, "startgame");
        server.dispatchCommand(alice, "startgame deathmatch");

        // 12000 ticks is ten minutes from the second start. Had the stopped match's tasks
        // survived, they would have fired 20 ticks earlier and changed the border before this
        // check.
        server.tick(12000 - 1);
        assertEquals(53, alice.getWorld().getWorldBorder().getSize());
        // The first step takes the border from 53 to 51; five seconds later it stands at 50.
        server.tick(1);
        assertTrue(bob.getMessages().contains("The world border has started shrinking!"));
        assertEquals(51, alice.getWorld().getWorldBorder().getSize());
        server.tick(5 * SECOND);
        assertEquals(50, alice.getWorld().getWorldBorder().getSize());
    }

    @Test
    void startGameWhileAGameRunsStopsIt() {
        server.dispatchCommand(alice, "startgame");
        // Bob's start only stops Alice's normal game. Two seconds later her bar still reads a
        // plain 60, not a death match's text, so no new game began.
        server.dispatchCommand(bob, "startgame deathmatch");
        assertTrue(alice.getMessages().contains("The current game has been stopped!"));
        server.tick(2 * SECOND);
        assertEquals("60", shown(alice));
    }

    @Test
    void unknownModeIsRefusedWithTheUsage() {
        // The command name matches plugin.yml in any case, and the usage sent after onCommand
        // returns false keeps the label as typed.
        server.dispatchCommand(alice, "STARTGAME hardcore");
        assertEquals(List.of("You provided an invalid gamemode! The available gamemodes are: 'normal', 'deathmatch'",
                "/STARTGAME [normal|deathmatch]"), alice.getMessages());
        assertEquals(GameState.NO_GAME, gameManager.getGameState());
    }

    @Test
    void consoleAndCommandBlocksAreRefused() {
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // The console sender prints with System.out.println, so standard output is captured here
        // and restored in finally even if a dispatch throws.
        System.setOut(new PrintStream(console, true));
        try {
            server.dispatchCommand(server.getConsoleSender(), "startgame");
            // This command block drops every message, so its refusal is expected on standard
            // output instead.
            server.dispatchCommand((BlockCommandSender) message -> { }, "startgame");
        } finally {
            System.setOut(out);
        }
        assertTrue(console.toString().contains("This plugin's commands cannot be run through the console!"));
        assertTrue(console.toString().contains("This plugin's commands cannot be run through command blocks!"));
        assertEquals(GameState.NO_GAME, gameManager.getGameState());
        assertTrue(alice.getMessages().isEmpty());
    }

    // A table's result slot, then the 2x2 grid's
    @Test
    void craftingAddsBonusTimesAmountTimesMultiplier() {
        server.dispatchCommand(alice, "startgame");
        bonuses(10);
        server.tick(15 * SECOND);

        // At 45 seconds left, 2 sticks at bonus 10 add 10 x 2 x 1.75 = 35, giving 80.
        craft(alice, Material.STICK, 2);
        assertEquals(45 + 35, timer(alice));
        // 2 torches from the 2x2 grid at 80 seconds add 10 x 2 x 1 = 20, giving 100; one more
        // second shows 99.
        craft(alice, InventoryType.CRAFTING, InventoryType.SlotType.RESULT, ClickType.LEFT,
                InventoryAction.PICKUP_ALL, Material.TORCH, 2);
        assertEquals(80 + 20, timer(alice));
        server.tick(SECOND);
        assertEquals("99", shown(alice));
    }

    @Test
    void repeatDebuffIsFlooredAndClampedToZeroWithAMessage() {
        server.dispatchCommand(alice, "startgame");
        HashMap<Material, Integer> itemMap = bonuses(0);
        server.tick(15 * SECOND);

        // The third craft at 45 seconds: 10 x 2 x 1.75 x 0.9 = 31.5
        craft(alice, Material.STICK, 2);
        craft(alice, Material.STICK, 2);
        // The first two stick crafts added nothing at bonus 0 yet count as repeats, so the third,
        // at bonus 10, is the one that gets the 0.9.
        itemMap.put(Material.STICK, 10);
        craft(alice, Material.STICK, 2);
        assertEquals(45 + 31, timer(alice));

        // The 21st craft has a debuff of 0; from the 22nd on the total is clamped to 0
        itemMap.put(Material.STICK, 0);
        // At bonus 0, crafts 4 to 21 raise the count without moving the timer, and the check after
        // the loop shows a zero bonus alone sends no warning.
        for (int craft = 4; craft <= 21; craft++) craft(alice, Material.STICK, 2);
        assertTrue(alice.getMessages().stream().noneMatch(message -> message.startsWith("You've crafted")));
        itemMap.put(Material.STICK, 10);
        craft(alice, Material.STICK, 2);
        // At bonus 10 the 22nd craft is clamped to 0, so the timer stays at 76 and the warning is
        // sent.
        assertEquals(76, timer(alice));
        assertTrue(alice.getMessages().contains("You've crafted this item so much that it stopped increasing how long you live for! Try a different item, maybe."));
    }

    @Test
    void onlyCraftClicksOnAResultSlotOfACraftingInventoryAddTime() {
        // A craft before any game has started adds nothing and must not throw.
        craft(alice, Material.STICK, 1);
        server.dispatchCommand(alice, "startgame");
        bonuses(1);

        // Five clicks that each miss one condition: a middle click, a chest, no inventory, a grid
        // slot rather than the result, and an action of NOTHING.
        craft(alice, InventoryType.WORKBENCH, InventoryType.SlotType.RESULT, ClickType.MIDDLE,
                InventoryAction.PICKUP_ALL, Material.STICK, 1);
        craft(alice, InventoryType.CHEST, InventoryType.SlotType.RESULT, ClickType.LEFT,
                InventoryAction.PICKUP_ALL, Material.STICK, 1);
        craft(alice, null, InventoryType.SlotType.RESULT, ClickType.LEFT,
                InventoryAction.PICKUP_ALL, Material.STICK, 1);
        craft(alice, InventoryType.WORKBENCH, InventoryType.SlotType.CRAFTING, ClickType.LEFT,
                InventoryAction.PICKUP_ALL, Material.STICK, 1);
        craft(alice, InventoryType.WORKBENCH, InventoryType.SlotType.RESULT, ClickType.LEFT,
                InventoryAction.NOTHING, Material.STICK, 1);
        assertEquals(60, timer(alice));

        // Each of these clicks counts, each on a different item so none is a repeat. At bonus 1,
        // amount 1 and 60 seconds left, each adds 1, giving 64.
        List<ClickType> clicks = List.of(ClickType.SHIFT_LEFT, ClickType.RIGHT, ClickType.DROP, ClickType.CONTROL_DROP);
        List<Material> items = List.of(Material.STICK, Material.OAK_PLANKS, Material.CRAFTING_TABLE, Material.TORCH);
        for (int i = 0; i < clicks.size(); i++) {
            craft(alice, InventoryType.WORKBENCH, InventoryType.SlotType.RESULT, clicks.get(i),
                    InventoryAction.PICKUP_ALL, items.get(i), 1);
        }
        assertEquals(64, timer(alice));
    }

    @Test
    void deathMatchColoursTheTimeLeft() {
        server.dispatchCommand(alice, "startgame deathmatch");
        // One stick at bonus 9 lifts each timer from 60 to 69. Bob crafts too; otherwise he would
        // be eliminated at 60 seconds and end the game before Alice's bar passed the lower bands.
        bonuses(9);
        craft(alice, Material.STICK, 1);
        craft(bob, Material.STICK, 1);

        HashMap<Integer, ChatColor> colours = new HashMap<>();
        // 68 seconds take Alice from 68 down to 1, stopping short of 0. Each reading maps the
        // number before the first space to its colour.
        for (int second = 1; second < 69; second++) {
            server.tick(SECOND);
            colours.put(Integer.parseInt(shown(alice).split(" ")[0]), alice.getActionBar().getColor());
        }
        // The pairs test each band's edges: 61 green, 60 to 31 dark green, 30 to 16 yellow, 15 to
        // 6 red and 5 to 1 dark red.
        assertEquals(List.of(ChatColor.GREEN, ChatColor.DARK_GREEN, ChatColor.DARK_GREEN, ChatColor.YELLOW,
                ChatColor.YELLOW, ChatColor.RED, ChatColor.RED, ChatColor.DARK_RED, ChatColor.DARK_RED),
                Stream.of(61, 60, 31, 30, 16, 15, 6, 5, 1).map(colours::get).toList());
    }

    @Test
    void setGameStateRefusesSwitchingModesAndRepeatingOne() {
        server.dispatchCommand(alice, "startgame");
        // Switching a running normal game to DEATH_MATCH and repeating NORMAL are both ignored,
        // and the countdown goes from 60 to 59 in one second.
        gameManager.setGameState(GameState.DEATH_MATCH);
        gameManager.setGameState(GameState.NORMAL);
        server.tick(SECOND);
        assertEquals(GameState.NORMAL, gameManager.getGameState());
        assertEquals("59", shown(alice));

        // A startgame while a game runs only stops it, so the next line starts a fresh death
        // match.
        server.dispatchCommand(alice, "startgame");
        server.dispatchCommand(alice, "startgame deathmatch");
        gameManager.setGameState(GameState.NORMAL);
        assertEquals(GameState.DEATH_MATCH, gameManager.getGameState());
    }

    @Test
    void playerJoiningANormalGameGetsSixtySeconds() {
        server.dispatchCommand(alice, "startgame");
        server.tick(5 * SECOND);
        // Carol joins five seconds in and still gets the full 60.
        assertEquals(60, timer(server.join("Carol")));

        // The server hands a player who rejoins a new Player object
        server.quit(alice);
        // The rejoined Alice keeps her 55. The map holds 3 entries, so her old object's entry gave
        // way to the new one rather than staying beside it.
        Player rejoined = server.join("Alice");
        assertEquals(55, timer(rejoined));
        assertEquals(3, gameManager.getPlayerManager().getPlayerMap().size());
    }

    @Test
    void dragonDeathEndsANormalGame() {
        server.dispatchCommand(alice, "startgame");
        // A phase other than DYING leaves the game running.
        server.getPluginManager().callEvent(new EnderDragonChangePhaseEvent(EnderDragon.Phase.CIRCLING));
        assertEquals(GameState.NORMAL, gameManager.getGameState());
        server.getPluginManager().callEvent(new EnderDragonChangePhaseEvent(EnderDragon.Phase.DYING));
        assertTrue(bob.getMessages().contains("The Ender Dragon has been defeated! The game of OneMinuteToLive has ended."));
        assertEquals(GameState.NO_GAME, gameManager.getGameState());
    }
}
