/*
 * Drives the ChainSaw plug-in through the console-driven Server and checks the text it prints and
 * the blocks and config files it leaves. Each run() starts a fresh server on the same temporary
 * plugins folder, so config written by one run is what the next run loads. config() either seeds a
 * config.yml before a run or reads one back after it. As TREE shows, 17 is a log and 18 is leaves,
 * and get prints 0 for air.
 */
package be.mc.woutwoot.ChainSaw;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class ChainSawTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // A trunk under leaves, a log below it, logs within reach, a corner log and one 3 away.
    private static final String TREE = "set 0 0 0 17\nset 0 1 0 17\nset 0 2 0 17\nset 0 3 0 17\nset 0 4 0 18\nset 0 -1 0 17\n"
            + "set 1 1 0 17\nset -2 2 0 17\nset 1 0 -2 17\nset 2 1 2 17\nset 3 1 0 17\nbob /chainsaw on\n";
    private static final String ON = "[bob] Chainsaw enabled.\n";

    /**
     * The Server reports block ids and player messages by printing, so System.out is swapped for a
     * buffer; the finally restores the console even when a run throws.
     */
    private String run(boolean worldguard, String lines) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Server server = new Server(this.folder.getRoot());
            server.start(worldguard);
            server.console(new StringReader(lines));
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    /**
     * Writing the file before run() lets the plug-in load it on enable; with null nothing is
     * written, and the current file, or an empty config if there is none, is read.
     */
    private YamlConfiguration config(String plugin, String yaml) throws IOException {
        File file = new File(this.folder.getRoot(), plugin + "/config.yml");
        if(yaml != null) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), yaml.getBytes("UTF-8"));
        }
        return YamlConfiguration.loadConfiguration(file);
    }

    @Test
    public void enableWritesTheSettings() throws Exception {
        this.run(false, "stop");
        YamlConfiguration config = this.config("ChainSaw", null);
        assertEquals(3, config.getInt("settings.operateradius"));
        assertTrue(config.getBoolean("settings.onlyontree"));
        assertTrue(config.getBoolean("settings.onlyaxe"));
        assertEquals(Arrays.asList("playername"), config.getStringList("players_enabled"));
    }

    @Test
    public void commandsTurnChainsawOnAndOffAcrossARestart() throws Exception {
        // A bare /chainsaw fails, so the usage from plugin.yml is printed; the second on still
        // leaves bob listed only once, as the next assertion checks.
        assertEquals("[bob] /chainsaw <on|off>\n" + ON + ON, this.run(false, "bob /chainsaw\nbob /chainsaw on\nbob /chainsaw on"));
        assertEquals(Arrays.asList("playername", "bob"), this.config("ChainSaw", null).getStringList("players_enabled"));
        // The restarted server still treats bob as enabled: his break gets the chainsaw's
        // not-a-tree reply, because a lone log has no leaves above it.
        assertEquals("[bob] ChainSaw: I don't think that this is a tree.\n[bob] Chainsaw disabled.\n",
                this.run(false, "set 0 0 0 17\nbob break 0 0 0\nbob /chainsaw off"));
        assertEquals(Arrays.asList("playername"), this.config("ChainSaw", null).getStringList("players_enabled"));
    }

    @Test
    public void breakingALogFellsTheTreeWithinReach() throws Exception {
        // Breaking at y 0 clears the column up to y 3, 4 blocks, and the logs at offsets (1,0),
        // (-2,0) and (0,-2); the corner log at (2,2), the one at (3,0), the log below and the
        // leaves all stay.
        assertEquals(ON + "[bob] That tree was 4 blocks high!\n0\n0\n0\n0\n17\n17\n17\n18\n", this.run(false, TREE
                + "bob break 0 0 0\nget 0 3 0\nget 1 1 0\nget -2 2 0\nget 1 0 -2\nget 2 1 2\nget 3 1 0\nget 0 -1 0\nget 0 4 0"));
    }

    @Test
    public void onlyOnTreeWantsLeavesOnTopAndRadiusOneFellsTheCentreColumn() throws Exception {
        this.config("ChainSaw", "settings:\n  operateradius: 1\n");
        // With air between the top log and the leaves, only the broken block goes; with leaves at
        // y 3, breaking y 1 fells y 1 to 2 and spares the log at x 1.
        assertEquals(ON + "[bob] ChainSaw: I don't think that this is a tree.\n0\n17\n[bob] That tree was 2 blocks high!\n0\n17\n",
                this.run(false, TREE + "set 0 3 0 0\nbob break 0 0 0\nget 0 0 0\nget 0 1 0\nset 0 3 0 18\nbob break 0 1 0\nget 0 2 0\nget 1 1 0"));
    }

    @Test
    public void aPlayerWithChainsawOffBreaksOneBlock() throws Exception {
        assertEquals(ON + "0\n17\n", this.run(false, TREE + "alice break 0 0 0\nget 0 0 0\nget 0 1 0"));
    }

    @Test
    public void worldGuardRefusesNonMembersAndLetsMembersFell() throws Exception {
        this.config("WorldGuard", "regions:\n- 5 0 5 -5 9 -5 bob\n- 1 1 0 1 1 0 alice\n");
        // Alice is refused at (0,0,0) inside bob's region, so the log above stays. Bob, a member
        // there, fells y 1 to 3 but not (1,1,0), whose one-block region lists only alice.
        assertEquals(ON + "[alice] Chainsaw enabled.\n[alice] You are not allowed to build (or chop trees) here!\n17\n"
                + "[bob] That tree was 3 blocks high!\n17\n",
                this.run(true, TREE + "alice /chainsaw on\nalice break 0 0 0\nget 0 1 0\nbob break 0 1 0\nget 1 1 0"));
    }

    @Test
    public void metricsPostsUnlessOptedOut() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        HttpServer stats = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        stats.createContext("/", exchange -> {
            posts.add(new BufferedReader(new InputStreamReader(exchange.getRequestBody())).readLine());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        stats.start();
        try {
            String url = "url: http://localhost:" + stats.getAddress().getPort() + "/\n";
            this.config("PluginMetrics", url);
            this.run(false, "stop");
            // The first post goes out at once on the scheduler thread, hence the wait; the space
            // in the server version is form-encoded as +.
            assertEquals("plugin=ChainSaw&version=1.0&server=stand-in+1.0", posts.poll(10, TimeUnit.SECONDS));
            this.config("PluginMetrics", url + "opt-out: true\n");
            this.run(false, "stop");
            // The first run's timer keeps running, but its next post is 10 minutes away, so a post
            // within this second could only come from the opted-out run.
            assertNull(posts.poll(1, TimeUnit.SECONDS));
        } finally {
            stats.stop(0);
        }
    }

    @Test
    public void isIDAxeKnowsTheAxeIds() {
        assertTrue(Tools.IsIDAxe(271));
        assertFalse(Tools.IsIDAxe(17));
    }

}
