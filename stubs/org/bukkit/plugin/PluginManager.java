// Stand-in for Bukkit's PluginManager: the enabled plug-ins and their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * The plugin argument is ignored, where Bukkit ties listeners to it and refuses a plug-in that
     * is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        this.listeners.add(listener);
    }

    public Plugin getPlugin(String name) {
        for(Plugin plugin : this.plugins) {
            if(plugin.getName().equals(name))
                return plugin;
        }
        return null;
    }

    public List<Plugin> getPlugins() {
        return this.plugins;
    }

    public void callEvent(Object event) throws ReflectiveOperationException {
        for(Listener listener : this.listeners) {
            for(Method method : listener.getClass().getMethods()) {
                if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event))
                    method.invoke(listener, event);
            }
        }
    }

}
