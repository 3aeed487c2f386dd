/*
 * Posts the plug-in's name and version and the server's version as a form-encoded body to a
 * configurable URL, on a repeating asynchronous timer. The constructor must run first: it loads
 * the config and saves its missing defaults. start() then checks opt-out and schedules post(), and
 * the task logs any failure of post(), including a non-2xx status.
 */
package be.mc.woutwoot.ChainSaw;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Sends the plugin's name and version and the server's version to "url" every 10 minutes, unless
 * "opt-out" is true in plugins/PluginMetrics/config.yml.
 */
public class MetricsLite {

    private final Plugin plugin;
    private final YamlConfiguration config;

    public MetricsLite(Plugin plugin) throws IOException {
        this.plugin = plugin;
        // The parent of the data folder is the plugins folder, so the file lands beside this
        // plug-in's own folder, not inside it.
        File file = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics/config.yml");
        this.config = YamlConfiguration.loadConfiguration(file);
        this.config.addDefault("opt-out", false);
        this.config.addDefault("url", "http://localhost:8765/plugin");
        // With copyDefaults set, save() writes opt-out and url only where the file lacks them, so
        // values already set are kept.
        this.config.options().copyDefaults(true);
        this.config.save(file);
    }

    public boolean start() {
        if(this.config.getBoolean("opt-out")) {
            return false;
        }
        this.plugin.getServer().getScheduler().runTaskTimerAsynchronously(this.plugin, () -> {
            try {
                this.post();
            } catch (IOException e) {
                this.plugin.getLogger().info("Could not send metrics: " + e);
            }
        }, 0, 20 * 60 * 10);
        return true;
    }

    private void post() throws IOException {
        String data = "plugin=" + URLEncoder.encode(this.plugin.getName(), "UTF-8")
                + "&version=" + URLEncoder.encode(this.plugin.getDescription().getVersion(), "UTF-8")
                + "&server=" + URLEncoder.encode(this.plugin.getServer().getVersion(), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(this.config.getString("url")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try(OutputStream out = connection.getOutputStream()) {
            out.write(data.getBytes("UTF-8"));
        }
        // Integer division checks the status class: 204 / 100 = 2 passes, while 302 or 404 give 3
        // or 4 and throw.
        if(connection.getResponseCode() / 100 != 2) {
            throw new IOException("the stats server answered " + connection.getResponseCode());
        }
    }

}
