// Stand-in for the Bukkit server: enables the plug-in in plugin.yml and reads console lines (see README).
package org.bukkit;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World();
    private final Map<String, Player> players = new HashMap<>();

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        server.start(Arrays.asList(args).contains("worldguard"));
        server.console(new InputStreamReader(System.in));
    }

    public PluginManager getPluginManager() {
        return this.pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return this.scheduler;
    }

    /**
     * Always this fixed text, where a Bukkit server reports its own implementation's version.
     */
    public String getVersion() {
        return "stand-in 1.0";
    }

    public void start(boolean worldguard) throws Exception {
        if(worldguard) {
            PluginDescriptionFile description = new PluginDescriptionFile();
            description.set("name", "WorldGuard");
            this.enable(new WorldGuardPlugin(), description);
        }
        PluginDescriptionFile description = new PluginDescriptionFile();
        description.load(new InputStreamReader(Server.class.getResourceAsStream("/plugin.yml")));
        this.enable((JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance(), description);
    }

    private void enable(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description, new File(this.pluginsFolder, description.getName()));
        this.pluginManager.getPlugins().add(plugin);
        // No onLoad call comes first here, unlike Bukkit, which loads each plug-in before enabling
        // it.
        plugin.onEnable();
    }

    public void console(Reader input) throws Exception {
        BufferedReader reader = new BufferedReader(input);
        String line;
        while((line = reader.readLine()) != null && !line.trim().equals("stop")) {
            String[] word = line.trim().split("\\s+");
            if(word[0].equals("set") && word.length == 5) {
                this.block(word, 1).setTypeId(Integer.parseInt(word[4]));
            }else if(word[0].equals("get") && word.length == 4) {
                System.out.println(this.block(word, 1).getTypeId());
            }else if(word.length > 1 && word[1].startsWith("/")) {
                this.command(this.player(word[0]), word[1].substring(1), Arrays.copyOfRange(word, 2, word.length));
            }else if(word.length == 5 && word[1].equals("break")) {
                BlockBreakEvent event = new BlockBreakEvent(this.block(word, 2), this.player(word[0]));
                this.pluginManager.callEvent(event);
                if(!event.isCancelled())
                    event.getBlock().setTypeId(0);
            }
        }
        for(Plugin plugin : this.pluginManager.getPlugins())
            plugin.onDisable();
    }

    private Block block(String[] word, int from) {
        return this.world.getBlockAt(Integer.parseInt(word[from]), Integer.parseInt(word[from + 1]), Integer.parseInt(word[from + 2]));
    }

    private Player player(String name) {
        return this.players.computeIfAbsent(name, n -> new Player(n, this.world));
    }

    private void command(Player player, String label, String[] args) {
        String path = "commands." + label.toLowerCase();
        for(Plugin plugin : this.pluginManager.getPlugins()) {
            if(plugin.getDescription().get(path) != null) {
                if(!plugin.onCommand(player, new Command(label.toLowerCase()), label, args))
                    player.sendMessage(plugin.getDescription().getString(path + ".usage").replace("<command>", label));
                return;
            }
        }
    }

}
