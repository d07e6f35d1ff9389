package dev.torberix;

import static dev.torberix.command.CommandParserTest.printed;
import static org.junit.jupiter.api.Assertions.*;

import dev.torberix.command.CommandParserTest;
import dev.torberix.console.ConsoleScreen;

import host.GameHost;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod as the host starts it from fabric.mod.json, used through its console screen. */
class ConsoleStartTest {
    static class_310 mc;

    @BeforeAll
    static void start() throws Exception {
        CommandParserTest.deleteConfig();
        mc = GameHost.start();
    }

    static void press(int key) {
        class_3675.DOWN.add(key);
        GameHost.tick(mc);
        class_3675.DOWN.remove(key);
    }

    /** Opens the console if needed, types the line, presses Enter and ticks. */
    static void type(String line) {
        if (mc.field_1755 == null) press(96);
        for (char c : line.toCharArray()) mc.field_1755.method_25400(c, 0);
        mc.field_1755.method_25404(257, 0, 0);
        GameHost.tick(mc);
    }

    static String render() { return printed(() -> mc.field_1755.method_25394(new class_332(), 0, 0, 0)); }

    /** The last n lines the console shows, above the input line. */
    static String last(int n) {
        String[] shown = render().split("\n");
        return String.join("\n", java.util.Arrays.copyOfRange(shown, shown.length - 1 - n, shown.length - 1));
    }

    @Test
    void consoleKeyOpensItEnterRunsLinesAndEscCloses() {
        mc.method_1507(null);
        GameHost.tick(mc);
        assertNull(mc.field_1755);
        press(96);
        assertInstanceOf(ConsoleScreen.class, mc.field_1755);
        assertFalse(mc.field_1755.method_25421());
        // The client tick runs tick scripts, then applies the features.
        type("tick lc.flight = true");
        assertTrue(mc.field_1724.method_31549().field_7478);
        type("tickclear");
        type("echo typed");
        type("nosuch");
        assertInstanceOf(ConsoleScreen.class, mc.field_1755);
        assertTrue(render().endsWith("typed\nUnknown command 'nosuch'. Type 'help', prefix JS with '>', Java with '>>'.\n> \n"));
        mc.field_1755.method_25404(256, 0, 0);
        assertNull(mc.field_1755);
    }

    @Test
    void prefixesRouteToJavaScriptAndJavaAndAliasesExpand() {
        type(">  6 * 7");
        assertEquals("42", last(1));
        type(">");
        assertEquals("Usage: js <code>", last(1));
        type(">> \"a\" + 1");
        assertEquals("\"a1\"", last(1));
        type("alias say echo said:");
        type("SAY it");
        assertEquals("said: it", last(1));
    }

    @Test
    void aBoundKeyRunsItsLineOnAFreshPressInWorldOnly() {
        type("bind k echo pressed");
        class_3675.DOWN.add(75);
        GameHost.tick(mc);
        assertEquals("Bound 'k' -> echo pressed", last(1));
        mc.field_1755.method_25404(256, 0, 0);
        GameHost.tick(mc);
        GameHost.tick(mc);
        class_3675.DOWN.remove(75);
        GameHost.tick(mc);
        press(96);
        assertEquals("Bound 'k' -> echo pressed\npressed", last(2));
    }

    @Test
    void tabCompletesCtrlCCopiesAllAndAClickCopiesALine() {
        type("clear");
        for (char c : "tim".toCharArray()) mc.field_1755.method_25400(c, 0);
        mc.field_1755.method_25404(258, 0, 0);
        assertTrue(render().endsWith("> timestamps \n"));
        type("off");
        for (char c : "fl".toCharArray()) mc.field_1755.method_25400(c, 0);
        mc.field_1755.method_25404(258, 0, 0);
        mc.field_1755.method_25404(67, 0, 0);
        assertEquals("Timestamps: OFF\nflight  fly  flyspeed", last(2));
        class_3675.DOWN.add(341);
        assertEquals("[clipboard] Timestamps: OFF\nflight  fly  flyspeed\n", printed(() -> mc.field_1755.method_25404(67, 0, 0)));
        class_3675.DOWN.remove(341);
        // The newest line is drawn 20 to 30 pixels above the bottom, the one before it 10 above that.
        int height = mc.field_1755.field_22790;
        assertEquals("[clipboard] Timestamps: OFF\n", printed(() -> mc.field_1755.method_25402(5, height - 35, 0)));
        assertEquals("", printed(() -> mc.field_1755.method_25402(5, height - 5, 0)));
        mc.field_1755.method_25404(256, 0, 0);
    }

    @Test
    void stoppingClosesTheEngines() {
        type("> var kept = 1");
        type(">> int kept = 2");
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(mc);
        type("> typeof kept");
        assertEquals("undefined", last(1));
        type(">> kept");
        assertTrue(render().contains("undefined\nReal-Java (JShell) engine ready.\ncannot find symbol\n"));
    }
}
