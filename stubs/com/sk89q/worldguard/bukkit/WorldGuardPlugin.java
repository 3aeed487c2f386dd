// Stand-in for WorldGuard, not the real one: plugins/WorldGuard/config.yml lists "regions", each a
// string "X1 Y1 Z1 X2 Y2 Z2 member member...", a box with its corners included. Only members may
// build inside a region; everywhere else anyone may.
package com.sk89q.worldguard.bukkit;

import java.util.Arrays;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {

    public boolean canBuild(Player player, Block block) {
        int[] at = {block.getX(), block.getY(), block.getZ()};
        for(String region : this.getConfig().getStringList("regions")) {
            List<String> word = Arrays.asList(region.trim().split("\\s+"));
            boolean inside = true;
            for(int i = 0; i < 3; i++) {
                int a = Integer.parseInt(word.get(i));
                int b = Integer.parseInt(word.get(i + 3));
                inside &= at[i] >= Math.min(a, b) && at[i] <= Math.max(a, b);
            }
            if(inside && !word.subList(6, word.size()).contains(player.getName()))
                return false;
        }
        return true;
    }

}
