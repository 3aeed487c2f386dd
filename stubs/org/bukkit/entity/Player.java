// Stand-in for Bukkit's Player: prints each message it gets as "[NAME] message".
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {

    private final String name;
    private final World world;

    public Player(String name, World world) {
        this.name = name;
        this.world = world;
    }

    public String getName() {
        return this.name;
    }

    public World getWorld() {
        return this.world;
    }

    /**
     * Always an empty stack, not the held item as in Bukkit.
     */
    public ItemStack getItemInHand() {
        return new ItemStack();
    }

    public void sendMessage(String message) {
        System.out.println("[" + this.name + "] " + message);
    }

}
