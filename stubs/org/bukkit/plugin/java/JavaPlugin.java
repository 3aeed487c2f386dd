// Stand-in for Bukkit's JavaPlugin: the stand-in server hands each plug-in its server, plugin.yml and data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private YamlConfiguration config;

    public void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
    }

    public String getName() {
        return this.description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return this.description;
    }

    public File getDataFolder() {
        return this.dataFolder;
    }

    public Server getServer() {
        return this.server;
    }

    public Logger getLogger() {
        return Logger.getLogger(this.getName());
    }

    public YamlConfiguration getConfig() {
        // Only the data folder's config.yml is read; Bukkit also sets the config.yml inside the
        // plug-in jar as defaults.
        if(this.config == null)
            this.config = YamlConfiguration.loadConfiguration(new File(this.dataFolder, "config.yml"));
        return this.config;
    }

    public void saveConfig() {
        try {
            this.getConfig().save(new File(this.dataFolder, "config.yml"));
        } catch (IOException e) {
            this.getLogger().severe("Could not save config.yml: " + e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

}
