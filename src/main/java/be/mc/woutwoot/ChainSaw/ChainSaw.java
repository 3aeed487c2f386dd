/*
 * Lets a player fell a whole tree by breaking one log block, if their name is in playersenabled.
 * onBlockBreak cancels the normal break, asks isTree whether the block counts as a tree, and then
 * hands the work to removeTree. removeTree clears log blocks layer by layer up the trunk. When
 * WorldGuard is installed, its canBuild decides whether the first block may be broken, and
 * canBuild checks every later block. The /chainsaw on and off command edits the shared
 * playersenabled list; loadConfig fills that list from the config on enable, and onDisable writes
 * it back.
 */
package be.mc.woutwoot.ChainSaw;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.IOException;
import java.util.List;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class ChainSaw extends JavaPlugin implements Listener {

    /**
     * Names of players who turned the chainsaw on, matched against Player.getName by exact string;
     * null until loadConfig runs.
     */
    List<String> playersenabled;
    /**
     * When true, isTree needs leaves right above the log column; when false, every log break
     * counts as a tree.
     */
    public boolean   onlyontree    = true;
    public boolean   onlyaxe       = true;
    public boolean   replantsapling= true;
    public boolean   axealldamage  = true;
    /**
     * The loops in removeTree run offsets from 1 to operateradius-1, so the default of 3 reaches
     * two blocks from the trunk, and a value of 1 or less clears only the trunk column.
     */
    public int       operateradius = 3;

    // 17 = LOG, 18 = LEAVES

    public void onEnable() {
        // Events are registered before loadConfig, so onBlockBreak returns early while playersenabled is null.
        this.getServer().getPluginManager().registerEvents(this, this);
        this.loadConfig();
        try {
            // If starting the metrics throws an IOException, it is swallowed so the plugin still
            // enables.
            MetricsLite metrics = new MetricsLite(this);
            metrics.start();
        } catch (IOException e) {
            // Failed to submit the stats :-(
        }
        if(this.serverHasWorldguard()) {
            this.getLogger().info("WorldGuard found. Will be checking permissions.");
        }else {
            this.getLogger().warning("*******************************************************************");
            this.getLogger().warning("*       WorldGuard NOT found. CHAINSAW WILL NOT WORK !!!          *");
            this.getLogger().warning("* Get WorldGuard at http://dev.bukkit.org/server-mods/worldguard/ *");
            this.getLogger().warning("*******************************************************************");
        }
    }

    /**
     * Returns null when no plugin is registered as WorldGuard or when that plugin is not a
     * WorldGuardPlugin; callers read null as "no build checks".
     */
    private WorldGuardPlugin getWorldGuard() {
        Plugin plugin = this.getServer().getPluginManager().getPlugin("WorldGuard");

        if(plugin == null || !(plugin instanceof WorldGuardPlugin)) {
            return null;
        }

        return (WorldGuardPlugin) plugin;
    }

    public void onDisable() {
        // Changes made by the command stay only in memory until this point, where the list is
        // written back and the config is saved.
        this.getConfig().set("players_enabled", playersenabled);
        this.saveConfig();
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if(playersenabled == null) {
            return;
        }
        if(event.getBlock().getTypeId() == 17) { //BLOCK BROKEN WAS A WOODEN BLOCK
            if(!playersenabled.contains(event.getPlayer().getName())) //PLAYER DO NOT HAVE CHAINSAW ENABLED
                return;
            //PLAYER HAS CHAINSAW ENABLED
            if(this.serverHasWorldguard()) {
                // serverHasWorldguard matches by name only, so a plugin named WorldGuard of
                // another type falls into this permission-free else branch.
                if(getWorldGuard() != null) {
                    // Only the clicked block is checked here; removeTree checks each further block
                    // through canBuild.
                    if(getWorldGuard().canBuild(event.getPlayer(), event.getBlock())) {
                        //The block broken is wood and the player can modify blocks. Let's roll!
                        if(this.isTree(event.getBlock(), event.getPlayer().getWorld())) {
                            // Cancelling stops the normal break, because removeTree breaks this
                            // base block itself with breakNaturally, using the held item for the
                            // drops.
                            event.setCancelled(true);
                            this.removeTree(event.getBlock(), event.getPlayer().getWorld(), event.getPlayer());
                        }else {
                            event.getPlayer().sendMessage("ChainSaw: I don't think that this is a tree.");
                        }
                    }else {
                        event.getPlayer().sendMessage("You are not allowed to build (or chop trees) here!");
                    }
                }else {
                    //WG could not be found so we'll just IGNORE all permissions !!!
                    if(this.isTree(event.getBlock(), event.getPlayer().getWorld())) {
                        event.setCancelled(true);
                        this.removeTree(event.getBlock(), event.getPlayer().getWorld(), event.getPlayer());
                    }else {
                        event.getPlayer().sendMessage("ChainSaw: I don't think that this is a tree.");
                    }
                }
            }else {
                //No worldguard so we'll just IGNORE all permissions !!!
                if(this.isTree(event.getBlock(), event.getPlayer().getWorld())) {
                    event.setCancelled(true);
                    this.removeTree(event.getBlock(), event.getPlayer().getWorld(), event.getPlayer());
                }else {
                    event.getPlayer().sendMessage("ChainSaw: I don't think that this is a tree.");
                }
            }
        }
    }

    /**
     * Only "on" and "off", case-sensitive, with exactly one argument. Anything else returns false,
     * so Bukkit shows the usage text. The contains checks keep playersenabled free of duplicate names.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        //Okay, all we need in this function is to enable chainsaw for a player or disable chainsaw for a player.
        if(command.getName().equalsIgnoreCase("chainsaw")) {
            if(args.length == 1) {
                if(args[0].equals("off")) {
                    if(playersenabled.contains(sender.getName()))
                        playersenabled.remove(sender.getName());
                    sender.sendMessage("Chainsaw disabled.");
                    return true;
                }else if(args[0].equals("on")) {
                    if(!playersenabled.contains(sender.getName()))
                        playersenabled.add(sender.getName());
                    sender.sendMessage("Chainsaw enabled.");
                    return true;
                }
            }
            //The command was stuffed
            return false;
        }
        return false;
    }

    /**
     * Walks up from the broken block, one layer per pass, while the current block is a log. At
     * each layer it sweeps four arms and their side offsets, breaking logs the player may build
     * on, then breaks the trunk block and moves to the block i above the base. Example: a base log
     * with four logs above it and leaves next takes five passes; logheight ends at 5 and the
     * message reports 5.
     */
    public void removeTree(Block block, World world, Player p) {
        Block check = block; //We put our location at the base
        Block checkF;
        Block checkB;
        Block checkL;
        Block checkR;
        Block check1;
        Block check2;
        // i is the height above the base of the next layer; logheight keeps the last i used, so it
        // equals the number of passes.
        int i = 1;
        int logheight = 1;
        //We loop as high as we can
        while(check.getTypeId() == 17) {
            checkL = check;
            // For L = 1, the side sweep runs along Z through the trunk's own column; checkL then
            // moves to x-L. So each later L sweeps the column one step nearer the trunk than the
            // arm block just broken. With radius 3 this covers x and x-1 along Z, and x-1 and x-2
            // on the arm itself.
            for(int L = 1; L < this.operateradius; L++) {
                check1 = checkL;
                for(int i1 = 1; i1 < this.operateradius; i1++) {
                    check1 = world.getBlockAt(checkL.getX(), checkL.getY(), checkL.getZ() + i1);
                    //Break the block
                    if(check1.getTypeId() == 17 && this.canBuild(p, check1))
                        check1.breakNaturally(p.getItemInHand());
                }
                check2 = checkL;
                for(int i1 = 1; i1 < this.operateradius; i1++) {
                    check2 = world.getBlockAt(checkL.getX(), checkL.getY(), checkL.getZ() - i1);
                    //Break the block
                    if(check2.getTypeId() == 17 && this.canBuild(p, check2))
                        check2.breakNaturally(p.getItemInHand());
                }
                checkL = world.getBlockAt(check.getX()-L, check.getY(), check.getZ());
                if(checkL.getTypeId() == 17 && this.canBuild(p, checkL))
                    checkL.breakNaturally(p.getItemInHand());
            }

            // Same pattern mirrored toward +X, so with radius 3 the Z sweeps repeat at x and x+1.
            checkR = check;
            for(int R = 1; R < this.operateradius; R++) {
                check1 = checkR;
                for(int i1 = 1; i1 < this.operateradius; i1++) {
                    check1 = world.getBlockAt(checkR.getX(), checkR.getY(), checkR.getZ() + i1);
                    //Break the block
                    if(check1.getTypeId() == 17 && this.canBuild(p, check1))
                        check1.breakNaturally(p.getItemInHand());
                }
                check2 = checkR;
                for(int i1 = 1; i1 < this.operateradius; i1++) {
                    check2 = world.getBlockAt(checkR.getX(), checkR.getY(), checkR.getZ() - i1);
                    //Break the block
                    if(check2.getTypeId() == 17 && this.canBuild(p, check2))
                        check2.breakNaturally(p.getItemInHand());
                }
                checkR = world.getBlockAt(check.getX()+R, check.getY(), check.getZ());
                if(checkR.getTypeId() == 17 && this.canBuild(p, checkR))
                    checkR.breakNaturally(p.getItemInHand());
            }

            // The -Z arm sweeps sideways along X instead, starting from the trunk's own row, so
            // blocks the X arms already cleared are looked up again but are normally no longer
            // logs.
            checkF = check;
            for(int F = 1; F < this.operateradius; F++) {
                check1 = checkF;
                for(int i1 = 1; i1 < this.operateradius; i1++) {
                    check1 = world.getBlockAt(checkF.getX() + i1, checkF.getY(), checkF.getZ());
                    //Break the block
                    if(check1.getTypeId() == 17 && this.canBuild(p, check1))
                        check1.breakNaturally(p.getItemInHand());
                }
                check2 = checkF;
                for(int i1 = 1; i1 < this.operateradius; i1++) {
                    check2 = world.getBlockAt(checkF.getX() - i1, checkF.getY(), checkF.getZ());
                    //Break the block
                    if(check2.getTypeId() == 17 && this.canBuild(p, check2))
                        check2.breakNaturally(p.getItemInHand());
                }
                checkF = world.getBlockAt(check.getX(), check.getY(), check.getZ()-F);
                if(checkF.getTypeId() == 17 && this.canBuild(p, checkF))
                    checkF.breakNaturally(p.getItemInHand());
            }

            // Mirror of the -Z arm, toward +Z.
            checkB = check;
            for(int B = 1; B < this.operateradius; B++) {
                check1 = checkB;
                for(int i1 = 1; i1 < this.operateradius; i1++) {
                    check1 = world.getBlockAt(checkB.getX() + i1, checkB.getY(), checkB.getZ());
                    //Break the block
                    if(check1.getTypeId() == 17 && this.canBuild(p, check1))
                        check1.breakNaturally(p.getItemInHand());
                }
                check2 = checkB;
                for(int i1 = 1; i1 < this.operateradius; i1++) {
                    check2 = world.getBlockAt(checkB.getX() - i1, checkB.getY(), checkB.getZ());
                    //Break the block
                    if(check2.getTypeId() == 17 && this.canBuild(p, check2))
                        check2.breakNaturally(p.getItemInHand());
                }
                checkB = world.getBlockAt(check.getX(), check.getY(), check.getZ()+B);
                if(checkB.getTypeId() == 17 && this.canBuild(p, checkB))
                    checkB.breakNaturally(p.getItemInHand());
            }


            // The trunk block is broken last in each layer, after its neighbours. A block the
            // player may not build on is left in place, but the walk still rises, because the next
            // block is taken from the base coordinates.
            if(check.getTypeId() == 17 && this.canBuild(p, check))
                check.breakNaturally(p.getItemInHand());
            check = world.getBlockAt(block.getX(), block.getY()+i, block.getZ());
            logheight = i;
            i++;
        }
        p.sendMessage("That tree was " + logheight + " blocks high!");
    }

    public void loadConfig() {
        // addDefault together with copyDefaults makes getInt below return 3 when the key is
        // missing; the booleans fall back to the current field values instead.
        this.getConfig().addDefault("settings.operateradius", 3); //We explicitly set 3, you wont need to edit it anyway
        this.getConfig().options().copyDefaults(true);
        this.onlyontree     = this.getConfig().getBoolean("settings.onlyontree", this.onlyontree);
        this.onlyaxe        = this.getConfig().getBoolean("settings.onlyaxe", this.onlyaxe);
        this.replantsapling = this.getConfig().getBoolean("settings.replantsapling", this.replantsapling);
        this.axealldamage   = this.getConfig().getBoolean("settings.axealldamage", this.axealldamage);
        this.operateradius  = this.getConfig().getInt("settings.operateradius");
        this.playersenabled = this.getConfig().getStringList("players_enabled");
        if(this.playersenabled.isEmpty())
            this.playersenabled.add("playername"); //Tricking bukkit into doing the list -.- This is actually such a weird way to do it.
        this.getConfig().set("players_enabled", playersenabled);
        //RESETTING THE CONFIG VALUES (else the user will have no option to see what is there in the config :P)
        this.getConfig().set("settings.onlyontree",     this.onlyontree);
        this.getConfig().set("settings.onlyaxe",        this.onlyaxe);
        this.getConfig().set("settings.replantsapling", this.replantsapling);
        this.getConfig().set("settings.axealldamage",   this.axealldamage);
        this.getConfig().set("settings.operateradius",  this.operateradius);
        this.saveConfig();
    }

    /**
     * With onlyontree on, counts the logs in the column starting at base and returns true only if
     * the first non-log block above them is leaves. Example: a base log, two logs above, and
     * leaves at y+3; the loop ends with logheight 3, the block at y+3 is leaves, so the result is
     * true. A base that is not a log gives logheight 1 and tests the block at y+1.
     */
    public boolean isTree(Block base, World world) {
        if(this.onlyontree) {
            Block check = base; //We put our location at the base
            int i = 1;
            int logheight = 1;
            //We loop as high as we can
            while(check.getTypeId() == 17) {
                check = world.getBlockAt(base.getX(), base.getY()+i, base.getZ());
                logheight = i;
                i++;
            }
            check = world.getBlockAt(base.getX(), base.getY()+logheight, base.getZ());
            if(check.getTypeId() == 18)
                return true;
            return false;
        }else {
            return true;
        }
    }

    private boolean canBuild(Player p, Block block) {
        // A null WorldGuard allows every block; getWorldGuard is looked up again on each call.
        return this.getWorldGuard() == null || this.getWorldGuard().canBuild(p, block);
    }

    /**
     * Compares plugin names exactly, without checking the plugin's type or whether it is enabled.
     */
    public boolean serverHasWorldguard() {
        for(Plugin currentplugin : this.getServer().getPluginManager().getPlugins()) {
            if(currentplugin.getName().equals("WorldGuard"))
                return true;
        }
        return false;
    }

}
