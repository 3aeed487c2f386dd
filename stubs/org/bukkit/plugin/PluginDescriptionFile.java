// Stand-in for Bukkit's PluginDescriptionFile: a plug-in's plugin.yml, read as YAML.
package org.bukkit.plugin;

import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile extends YamlConfiguration {

    public String getName() {
        return this.getString("name");
    }

    public String getVersion() {
        return this.getString("version");
    }

    public String getMain() {
        return this.getString("main");
    }

}
