// Stand-in for Bukkit's Block: a place in the stand-in World, read and written through it.
package org.bukkit.block;

import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }

    public int getTypeId() {
        return this.world.getBlockTypeIdAt(this.x, this.y, this.z);
    }

    public void setTypeId(int id) {
        this.world.setBlockTypeIdAt(this.x, this.y, this.z, id);
    }

    /**
     * Only sets air and returns true; Bukkit also drops the block's items.
     */
    public boolean breakNaturally(ItemStack tool) {
        this.setTypeId(0);
        return true;
    }

}
