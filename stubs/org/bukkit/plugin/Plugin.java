// Stand-in for Bukkit's Plugin.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Only these methods; Bukkit's Plugin also declares onEnable, onLoad and more.
 */
public interface Plugin {

    String getName();

    PluginDescriptionFile getDescription();

    File getDataFolder();

    Server getServer();

    Logger getLogger();

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    void onDisable();

}
