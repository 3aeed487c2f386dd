// Stand-in for Bukkit's World: one world that keeps block type ids by coordinates (0, air, where none was set).
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

    private final Map<List<Integer>, Integer> ids = new HashMap<>();

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public int getBlockTypeIdAt(int x, int y, int z) {
        return this.ids.getOrDefault(Arrays.asList(x, y, z), 0);
    }

    public void setBlockTypeIdAt(int x, int y, int z, int id) {
        this.ids.put(Arrays.asList(x, y, z), id);
    }

}
