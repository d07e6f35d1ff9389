package dev.torberix.command;

import static org.junit.jupiter.api.Assertions.*;

import dev.torberix.config.TorbeRixConfig;
import dev.torberix.console.ConsoleLog;
import dev.torberix.feature.FeatureManager;
import dev.torberix.script.JavaEngine;
import dev.torberix.script.JsEngine;
import dev.torberix.script.ScriptStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1294;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_5134;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The commands, on the stand-in client with a player in a world; the game dir is target/game. */
public class CommandParserTest {
    final class_310 mc = class_310.method_1551();
    final ConsoleLog log = new ConsoleLog();
    final FeatureManager features = new FeatureManager();
    final JsEngine js = new JsEngine(log, features);
    final JavaEngine java = new JavaEngine(log);
    TorbeRixConfig config;
    CommandParser parser;
    class_746 player;

    @BeforeEach
    void setUp() throws Exception {
        deleteConfig();
        mc.field_1687 = new class_638();
        mc.field_1724 = player = new class_746();
        config = TorbeRixConfig.load();
        parser = new CommandParser(log, features, js, java, config, new ScriptStore());
    }

    @AfterEach
    void tearDown() { js.close(); java.close(); }

    public static void deleteConfig() throws Exception {
        Path dir = Path.of("config");
        if (Files.exists(dir)) try (var files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    /** What the stand-ins print while r runs. */
    public static String printed(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try { r.run(); } finally { System.setOut(old); }
        return buf.toString().replace("\r", "");
    }

    /** Runs a line; the lines it added, error lines marked with '!'. */
    String out(String line) {
        int from = log.lines().size();
        parser.execute(line);
        return String.join("\n", log.lines().subList(Math.min(from, log.lines().size()), log.lines().size())
                .stream().map(l -> (l.error() ? "!" : "") + l.text()).toList());
    }

    void assertVelocity(double x, double y, double z) {
        class_243 v = player.method_18798();
        assertArrayEquals(new double[]{x, y, z}, new double[]{v.field_1352, v.field_1351, v.field_1350}, 1e-9);
    }

    @Test
    void helpAndUnknownWords() {
        String help = out("help");
        assertTrue(help.startsWith("== Live Console =="), help);
        assertTrue(help.contains("home <set|go|del|list> [name]"));
        assertEquals("!Unknown command 'frob'. Type 'help', prefix JS with '>', Java with '>>'.", out("FROB x"));
        assertEquals("", out("   "));
    }

    @Test
    void echoClearTimestampsAndSavelog() throws Exception {
        assertEquals("Hello   World", out("Echo   Hello   World  "));
        assertEquals("Timestamps: ON", out("timestamps"));
        assertTrue(log.allText().matches("\\[\\d\\d:\\d\\d:\\d\\d] Hello   World\n\\[.{8}] Timestamps: ON"), log.allText());
        String saved = out("savelog logs.txt");
        assertEquals("Saved log to " + Path.of("logs.txt").toAbsolutePath(), saved);
        assertEquals(log.allText().substring(0, log.allText().lastIndexOf('\n')), Files.readString(Path.of("logs.txt")));
        assertEquals("Timestamps: OFF", out("timestamps off"));
        out("clear");
        assertEquals(List.of(), log.lines());
    }

    @Test
    void docsIndexTopicAllAndOpen() {
        String index = out("docs");
        assertTrue(index.contains("\n  Movement\n    flight, fly\n"), index);
        assertTrue(index.contains("\n    fx\n"));
        String fx = out("docs FX");
        assertTrue(fx.startsWith("-- fx --\n") && fx.contains("fx.particle(name"), fx);
        assertFalse(fx.contains("== Console =="));
        String toggles = out("docs toggles");
        assertTrue(toggles.startsWith("== Toggles ==") && toggles.contains("-- noclip --") && !toggles.contains("Homes"), toggles);
        String all = out("docs all");
        assertTrue(all.startsWith("== Live Console ==") && all.contains("== Console ==") && !all.contains("```"));
        assertEquals("!No docs topic matching 'nothing here'. Try 'docs' for the list.", out("docs nothing here"));
        assertEquals("[open] https://torberix.example/docs/DOCS.md\n", printed(() -> out("docs open")));
    }

    @Test
    void featuresShowsValuesAndNumbersAreChecked() {
        out("fly on");
        out("flyspeed 0.1");
        out("velspeed 2 x");
        out("speed 0.3");
        out("nofall yes");
        assertEquals("!Not a number: fast", out("flyspeed fast"));
        assertEquals("!Usage: step <height> (0 = reset, vanilla ~0.6)", out("step"));
        assertEquals("""
                Active features:
                  flight=ON flySpeed=0.1
                  velfly=OFF h=2.0 v=0.5
                  speed=0.3 step=default
                  nofall=ON noclip=OFF sprint=OFF fullbright=OFF""", out("features"));
        assertEquals("Noclip: OFF (single-player; combine with flight)", out("noclip off"));
    }

    @Test
    void flightAndFlySpeedApplyEachTickAndOffRestores() {
        out("flight on");
        out("flyspeed 0.2");
        features.tick(mc);
        assertTrue(player.method_31549().field_7478);
        assertEquals(0.2f, player.method_31549().method_7252());
        player.method_31549().field_7479 = true;
        out("flight off");
        features.tick(mc);
        assertFalse(player.method_31549().field_7478 || player.method_31549().field_7479);
        assertEquals(0.05f, player.method_31549().method_7252());
        // Creative players keep their own flight.
        player.method_31549().field_7477 = player.method_31549().field_7478 = true;
        out("flight on");
        features.tick(mc);
        out("flight off");
        features.tick(mc);
        assertTrue(player.method_31549().field_7478);
    }

    @Test
    void velocityFlightFollowsTheKeysAlongTheYaw() {
        out("velfly on");
        out("velspeed 2 0.5");
        player.method_36456(90);
        player.field_3913.field_3905 = 1;
        player.field_3913.field_3904 = true;
        features.tick(mc);
        assertVelocity(-2, 0.5, 0);
        player.field_3913.field_3905 = 0;
        player.field_3913.field_3907 = 1;
        player.field_3913.field_3904 = false;
        player.field_3913.field_3903 = true;
        features.tick(mc);
        assertVelocity(0, -0.5, 2);
    }

    @Test
    void speedAndStepSetTheirValueOrVanillaAtZero() {
        out("speed 0.25");
        out("step 1.5");
        features.tick(mc);
        assertEquals(0.25, player.method_5996(class_5134.field_23719).method_6201());
        assertEquals(1.5f, player.field_6013);
        out("speed 0");
        out("step 0");
        features.tick(mc);
        assertEquals(0.1, player.method_5996(class_5134.field_23719).method_6201());
        assertEquals(0.6f, player.field_6013);
    }

    @Test
    void toggleFeaturesActEachTickWhileOn() {
        out("nofall");
        out("fullbright");
        out("sprint on");
        out("noclip on");
        player.field_6017 = 1;
        player.field_3913.field_3905 = 1;
        assertEquals("", printed(() -> features.tick(mc)));
        player.field_6017 = 3;
        assertEquals("[packet sent] class_5911[onGround=true]\n", printed(() -> features.tick(mc)));
        assertTrue(player.method_6059(class_1294.field_5925) && player.method_5624() && player.field_5960);
        out("nofall");
        out("fullbright off");
        out("noclip off");
        assertEquals("", printed(() -> features.tick(mc)));
        assertFalse(player.method_6059(class_1294.field_5925) || player.field_5960);
    }

    @Test
    void velJumpTeleportAndPos() {
        out("vel 1 2 3");
        assertVelocity(1, 2, 3);
        assertTrue(player.field_6037);
        assertEquals("Jump impulse: 0.5", out("jump high"));
        assertVelocity(1, 0.5, 3);
        assertEquals("!Usage: vel <x> <y> <z>", out("vel 1 2"));
        assertEquals("!Invalid coordinates.", out("tp 1 two 3"));
        out("tp 10 70 -5.5");
        assertVelocity(0, 0, 0);
        assertEquals("pos: x=10.00 y=70.00 z=-5.50  yaw=0.0 pitch=0.0", out("coords"));
        mc.field_1724 = null;
        assertEquals("!No player in world.", out("pos"));
    }

    @Test
    void homesAreKeptAcrossRestarts() {
        out("tp 1 2 3");
        assertEquals("Saved home 'Base'.", out("home set Base"));
        out("tp 0 0 0");
        parser = new CommandParser(log, features, js, java, TorbeRixConfig.load(), new ScriptStore());
        assertEquals("Homes:\n  Base -> (1.0, 2.0, 3.0)", out("home list"));
        out("home go Base");
        assertEquals(2, player.method_23318());
        assertEquals("!No home 'base'.", out("home go base"));
        assertEquals("Deleted home 'Base'.", out("home del Base"));
        assertTrue(TorbeRixConfig.load().homes.isEmpty());
        assertEquals("!Usage: home <set|go|del|list> [name]", out("home warp"));
    }

    @Test
    void bindsAreKeptAcrossRestarts() {
        assertEquals("Bound 'g' -> flight   toggle", out("bind G flight   toggle"));
        assertEquals("!Unknown key: nokey", out("bind nokey echo"));
        assertEquals(Map.of("71", "flight   toggle"), TorbeRixConfig.load().binds);
        out("bind f5 echo five");
        parser = new CommandParser(log, features, js, java, TorbeRixConfig.load(), new ScriptStore());
        assertEquals("Key binds:\n  g -> flight   toggle\n  f5 -> echo five", out("binds"));
        assertEquals("Unbound 'g'.", out("unbind g"));
        assertEquals("!No bind on 'g'.", out("unbind g"));
        assertEquals(Map.of("294", "echo five"), TorbeRixConfig.load().binds);
    }

    @Test
    void aliasesExpandCompleteAndAreKeptAcrossRestarts() {
        out("alias Fo flight");
        parser = new CommandParser(log, features, js, java, TorbeRixConfig.load(), new ScriptStore());
        assertEquals("flight on", parser.expandAlias("FO on"));
        assertEquals(" echo x", parser.expandAlias(" echo x"));
        assertEquals(List.of("flight", "fly", "flyspeed", "fo"), parser.complete("F").subList(1, 5));
        assertEquals("Aliases:\n  fo -> flight", out("aliases"));
        assertEquals("Removed alias 'FO'.", out("unalias FO"));
        assertEquals("!No alias 'fo'.", out("unalias fo"));
        assertEquals("No aliases.", out("aliases"));
    }

    @Test
    void javaScriptSeesTheGameAndReportsErrors() {
        assertEquals("3", out("js 1 + 2"));
        assertEquals("64", out("js player.method_19538().field_1351"));
        out("js lc.flight = true; print('set')");
        assertTrue(features.flight);
        assertTrue(out("js throw new Error('boom')").startsWith("[!] Error: boom"));
        assertEquals("!Usage: js <code>", out("js   "));
        mc.field_1724 = null;
        assertEquals("true", out("js player == null"));
    }

    @Test
    void javaRunsThroughJShellAndKeepsDeclarations() {
        assertEquals("Real-Java (JShell) engine ready.\n2", out("java 1+1"));
        out("java int x = 20;");
        assertEquals("40", out("java x * 2"));
        assertEquals("true", out("java mc.field_1724 != null"));
        assertTrue(out("java nope()").startsWith("!cannot find symbol"));
        assertEquals("!Usage: java <code>  (real Java via JShell)", out("java"));
    }

    @Test
    void tickScriptsRunEveryTickAndAFailingOneIsDisabled() {
        out("tick lc.moveSpeed += 1");
        out("tick throw new Error('bad')");
        out("tick lc.stepHeight += 1");
        js.runTickScripts();
        js.runTickScripts();
        assertEquals(2.0, features.moveSpeed);
        assertEquals(2.0, features.stepHeight);
        assertTrue(log.lines().stream().filter(l -> l.error() && l.text().startsWith("tick script #1 disabled: Error: bad")).count() == 1);
        assertEquals("Tick scripts:\n  #0: lc.moveSpeed += 1\n  #1: lc.stepHeight += 1", out("ticklist"));
        out("tickclear");
        assertEquals("No tick scripts.", out("ticklist"));
    }

    @Test
    void scriptsAreSavedRunShownTickedAndDeleted() {
        assertEquals("No scripts. Make one with 'script new <name>'.", out("script list"));
        assertEquals("Saved script 'Sum'.", out("script save Sum log(  1 + 1 )"));
        assertEquals("2", out("script run sum"));
        assertEquals("--- sum ---\nlog(  1 + 1 )\n\n--- end ---", out("script show sum"));
        assertTrue(printed(() -> out("script new hello")).startsWith("[open] "));
        assertEquals("!Script 'hello' already exists. Use 'script edit'.", out("script new hello"));
        assertEquals("hello from hello", out("script run hello"));
        out("script tick sum");
        js.runTickScripts();
        assertEquals("2", log.lines().get(log.lines().size() - 1).text());
        assertEquals("Scripts (2):\n  hello\n  sum", out("script list"));
        assertEquals("Deleted script 'sum'.", out("script del sum"));
        assertEquals("!No script 'sum'.", out("script run sum"));
        assertEquals("!Unknown 'script' action: go", out("script go"));
    }

    @Test
    void fxHelpersReachTheGame() {
        String shown = printed(() -> out("js fx.particle('Heart', 1, 2, 3); fx.particle('nosuch', 0, 0, 0, 1, 0, 0);"
                + " fx.chat('&cRed &lbold&r plain &zq'); fx.actionbar('§aok'); fx.say('hi'); fx.command('time set day')"));
        assertEquals("""
                [particle] minecraft:heart at 1.0 2.0 3.0 moving 0.0 0.0 0.0
                [particle] minecraft:flame at 0.0 0.0 0.0 moving 1.0 0.0 0.0
                [chat] §cRed §c§lbold plain &zq
                [action bar] §aok
                [chat sent] hi
                [command sent] /time set day
                """, shown);
        out("js fx.setYaw(90); fx.setPitch(120); fx.dash(2)");
        assertEquals(90, player.method_36455());
        assertVelocity(0, -2, 0);
        out("js fx.vel(0.1, -0.5, 0); fx.addVel(0, 0.25, 0); fx.addVel(0, 0.25, 0)");
        assertEquals("2 0", out("js fx.speed() + ' ' + fx.vy()"));
        mc.field_1687.time = 42;
        assertEquals("42 64 20", out("js fx.time() + ' ' + fx.py() + ' ' + fx.health()"));
    }
}
