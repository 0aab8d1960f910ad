// Stand-in for the game server, not the real one: its online players, one world, the plugin
// manager and a tick clock that runs the scheduled tasks. It loads the plug-in from plugin.yml and
// routes the plug-in's commands to it.
package org.bukkit;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final List<Player> onlinePlayers = new ArrayList<>();
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = System.out::println;
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick = 0;
    private Map<String, Object> description;
    private JavaPlugin plugin;

    private static final class Task {
        final BukkitRunnable runnable;
        final long period;
        long nextTick;

        Task(BukkitRunnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    // Reads plugin.yml, creates its main class, hands it this server and enables it
    public JavaPlugin loadPlugin() throws Exception {
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this);
        plugin.onEnable();
        return plugin;
    }

    public void shutdown() {
        plugin.onDisable();
    }

    // Runs a command line such as "startgame deathmatch"; sends the usage when onCommand returns false
    @SuppressWarnings("unchecked")
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
        for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
            if (!command.getKey().equalsIgnoreCase(words[0])) continue;
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            if (!plugin.onCommand(sender, new Command(command.getKey()), words[0], args)) {
                sender.sendMessage(String.valueOf(command.getValue().get("usage")).replace("<command>", words[0]));
            }
            return true;
        }
        return false;
    }

    public Player join(String name) {
        Player player = new Player(this, name);
        onlinePlayers.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        onlinePlayers.remove(player);
    }

    public void broadcastMessage(String message) {
        for (Player player : onlinePlayers) player.sendMessage(message);
        console.sendMessage(message);
    }

    public void schedule(BukkitRunnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, currentTick + delay, period));
    }

    // Moves the clock on by the given ticks and runs each task that falls due, in the order scheduled
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.runnable.isCancelled()) {
                    tasks.remove(task);
                } else if (task.nextTick == currentTick) {
                    task.runnable.run();
                    if (task.period > 0) task.nextTick += task.period;
                    else tasks.remove(task);
                }
            }
        }
    }

    public Collection<Player> getOnlinePlayers() {
        return onlinePlayers;
    }

    public World getWorld() {
        return world;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }
}
