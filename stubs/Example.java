// The start: the server stand-in's part and no more. It loads the plug-in, lets two players join,
// has one run /startgame with the mode given on the command line, takes one craft from a crafting
// table's result slot and prints what the players were shown.
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Example {
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.loadPlugin();
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");

        server.dispatchCommand(alice, "startgame " + (args.length > 0 ? args[0] : "normal"));
        System.out.println("Alice was told: " + alice.getMessages());
        if (alice.getActionBar() == null) return;

        for (int second = 1; second <= 5; second++) {
            int before = secondsShown(alice);
            if (second == 3) {
                server.getPluginManager().callEvent(new InventoryClickEvent(alice, new Inventory(InventoryType.WORKBENCH),
                        InventoryType.SlotType.RESULT, ClickType.LEFT, InventoryAction.PICKUP_ALL,
                        new ItemStack(Material.OAK_PLANKS, 4)));
            }
            server.tick(20);
            System.out.println("Second " + second + ": Alice's action bar '" + alice.getActionBar().toPlainText()
                    + "', Bob's '" + bob.getActionBar().toPlainText() + "'");
            if (second == 3) {
                System.out.println("Alice's craft of 4 oak planks added " + (secondsShown(alice) - before + 1) + " seconds");
            }
        }
        server.shutdown();
    }

    private static int secondsShown(Player player) {
        return Integer.parseInt(player.getActionBar().toPlainText().split(" ")[0]);
    }
}
