// Stand-in for Bukkit's YAML configuration, on snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

    private Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try(Reader reader = new FileReader(file)) {
            config.load(reader);
        } catch (IOException e) {
            // A missing file leaves it empty.
        }
        return config;
    }

    public void load(Reader reader) {
        Object data = new Yaml().load(reader);
        // A top level that is not a map loads as empty here, where Bukkit throws
        // InvalidConfigurationException.
        this.values = data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<>();
    }

    public void save(File file) throws IOException {
        for(Map.Entry<String, Object> entry : this.defaults.entrySet()) {
            if(this.copyDefaults && this.find(entry.getKey()) == null)
                this.set(entry.getKey(), entry.getValue());
        }
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try(Writer writer = new FileWriter(file)) {
            new Yaml(options).dump(this.values, writer);
        }
    }

    public YamlConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
    }

    public void addDefault(String path, Object value) {
        this.defaults.put(path, value);
    }

    private Object find(String path) {
        Object value = this.values;
        for(String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    public Object get(String path) {
        Object value = this.find(path);
        return value != null ? value : this.defaults.get(path);
    }

    public void set(String path, Object value) {
        Map<String, Object> section = this.values;
        String[] keys = path.split("\\.");
        for(int i = 0; i < keys.length - 1; i++) {
            section.putIfAbsent(keys[i], new LinkedHashMap<String, Object>());
            section = (Map<String, Object>) section.get(keys[i]);
        }
        section.put(keys[keys.length - 1], value);
    }

    public boolean getBoolean(String path) {
        return this.getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = this.get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public int getInt(String path) {
        Object value = this.get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getString(String path) {
        Object value = this.get(path);
        return value != null ? value.toString() : null;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = this.get(path);
        if(value instanceof List) {
            // Every item is kept via String.valueOf, nulls and maps too; Bukkit keeps only strings
            // and primitive wrappers.
            for(Object item : (List<?>) value)
                list.add(String.valueOf(item));
        }
        return list;
    }

}
