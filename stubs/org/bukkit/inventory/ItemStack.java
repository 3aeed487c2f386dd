// Stand-in for Bukkit's ItemStack: what a player holds; the stand-in server gives it no contents.
package org.bukkit.inventory;

public class ItemStack {
}
