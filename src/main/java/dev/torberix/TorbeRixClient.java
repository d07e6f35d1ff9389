package dev.torberix;

import dev.torberix.command.CommandParser;
import dev.torberix.config.TorbeRixConfig;
import dev.torberix.console.ConsoleLog;
import dev.torberix.console.ConsoleScreen;
import dev.torberix.feature.FeatureManager;
import dev.torberix.input.RuntimeKeybinds;
import dev.torberix.script.JavaEngine;
import dev.torberix.script.JsEngine;
import dev.torberix.script.ScriptStore;

import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.lwjgl.glfw.GLFW;

/** Client entry point: creates and joins the console's parts, ticks them and routes typed lines. */
public class TorbeRixClient implements ClientModInitializer {
    private CommandParser parser;

    @Override
    public void onInitializeClient() {
        ConsoleLog log = new ConsoleLog();
        FeatureManager features = new FeatureManager();
        JsEngine js = new JsEngine(log, features);
        JavaEngine java = new JavaEngine(log);
        parser = new CommandParser(log, features, js, java, TorbeRixConfig.load(), new ScriptStore());
        RuntimeKeybinds keybinds = new RuntimeKeybinds(parser.bindsRaw());
        // The console key (grave accent) is a fixed bind: a fresh press in world opens the console.
        RuntimeKeybinds consoleKey = new RuntimeKeybinds(Map.of(String.valueOf(GLFW.GLFW_KEY_GRAVE_ACCENT), ""));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            consoleKey.tick(client, unused -> client.method_1507(new ConsoleScreen(log, parser, this::run)));
            keybinds.tick(client, this::run);
            js.runTickScripts();
            features.tick(client);
        });
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> { js.close(); java.close(); });
    }

    /** Runs one line, typed or bound: '>>' is Java, '>' JavaScript, anything else a command or alias. */
    public void run(String line) {
        String t = line.trim();
        if (t.startsWith(">>")) parser.execute("java " + t.substring(2));
        else if (t.startsWith(">")) parser.execute("js " + t.substring(1));
        else parser.execute(parser.expandAlias(line));
    }
}
