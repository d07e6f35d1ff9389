/*
 * Turns one typed console line into an action and reports every result or error to ConsoleLog.
 * execute splits the line on whitespace, lowercases the first token and hands off to a handler.
 * Handlers change flags on FeatureManager, act on the current player, or edit homes, binds and
 * aliases in TorbeRixConfig, saving after each change. Others pass code to the JS or Java engine
 * or to script files in ScriptStore. execute never looks up aliases: an alias line only resolves
 * if expandAlias rewrites it first. complete serves tab completion, and bundled docs are read from
 * the jar once and then cached.
 */
package dev.torberix.command;

import dev.torberix.config.TorbeRixConfig;
import dev.torberix.console.ConsoleLog;
import dev.torberix.feature.FeatureManager;
import dev.torberix.input.RuntimeKeybinds;
import dev.torberix.script.JavaEngine;
import dev.torberix.script.JsEngine;
import dev.torberix.script.ScriptStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_156;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Parses and executes console input. Movement, teleport, vanilla toggles, real
 * macros (tick-loop scripts, key binds, aliases, homes), and generic JS/Java.
 * Persistent things live in {@link TorbeRixConfig} and survive restarts.
 */
public class CommandParser {

    /**
     * Built-in command names, used only by complete for tab completion. A new case in execute's
     * switch is not offered for completion unless its name is also added here.
     */
    public static final List<String> COMMANDS = List.of(
            "help", "clear", "echo", "timestamps", "savelog",
            "flight", "fly", "flyspeed", "velfly", "velspeed", "speed", "step",
            "nofall", "fullbright", "sprint", "noclip",
            "vel", "jump", "tp", "pos", "coords", "home",
            "bind", "unbind", "binds",
            "alias", "unalias", "aliases",
            "js", "java", "tick", "tickclear", "ticklist", "features", "script", "docs"
    );

    /**
     * Destination for all command output and errors. timestamps and savelog also read and change
     * its state.
     */
    private final ConsoleLog log;
    /**
     * Shared mutable flags and numbers that the movement and toggle commands write and the
     * features command prints.
     */
    private final FeatureManager features;
    private final JsEngine js;
    private final JavaEngine java;
    /**
     * Persistent homes, binds and aliases. Each handler that changes one of these maps calls
     * save() right after the change.
     */
    private final TorbeRixConfig config;
    /**
     * Script files backing the script subcommands. Tick execution of a file's contents is left to
     * js.
     */
    private final ScriptStore scripts;

    public CommandParser(ConsoleLog log, FeatureManager features, JsEngine js, JavaEngine java,
                         TorbeRixConfig config, ScriptStore scripts) {
        this.log = log;
        this.features = features;
        this.js = js;
        this.java = java;
        this.config = config;
        this.scripts = scripts;
    }

    /** Executes one console line. */
    public void execute(String line) {
        // Splitting the trimmed line on runs of whitespace makes "  fly   on " yield ["fly",
        // "on"]. A blank line yields [""], which the next check rejects.
        String[] p = line.trim().split("\\s+");
        if (p.length == 0 || p[0].isEmpty()) return;
        // Only the command word is lowercased. Arguments keep their case, so home, script and key
        // names stay case-sensitive where they are used raw.
        String cmd = p[0].toLowerCase();

        switch (cmd) {
            case "help" -> printHelp();
            case "docs" -> handleDocs(p);
            case "clear" -> log.clear();
            // echo logs the raw remainder of the line rather than joining p, so inner spacing such
            // as "a   b" is kept.
            case "echo" -> log.add(stripFirstToken(line));
            case "timestamps" -> handleTimestamps(p);
            case "savelog" -> handleSaveLog(p);

            case "flight", "fly" -> handleFlight(p);
            case "flyspeed" -> handleFlySpeed(p);
            case "velfly" -> handleVelFly(p);
            case "velspeed" -> handleVelSpeed(p);
            case "speed" -> handleSpeed(p);
            case "step" -> handleStep(p);

            // The four plain toggles share the toggle() rule: with no argument the flag flips,
            // "on/true/1" sets it and "off/false/0" clears it.
            case "nofall" -> { features.noFall = toggle(p, features.noFall); log.add("No-fall: " + onOff(features.noFall)); }
            case "fullbright" -> { features.fullBright = toggle(p, features.fullBright); log.add("Fullbright: " + onOff(features.fullBright)); }
            case "sprint" -> { features.autoSprint = toggle(p, features.autoSprint); log.add("Auto-sprint: " + onOff(features.autoSprint)); }
            case "noclip" -> { features.noClip = toggle(p, features.noClip); log.add("Noclip: " + onOff(features.noClip) + " (single-player; combine with flight)"); }

            case "vel" -> handleVelocity(p);
            case "jump" -> handleJump(p);
            case "tp" -> handleTeleport(p);
            case "pos", "coords" -> handlePos();
            case "home" -> handleHome(p);

            case "bind" -> handleBind(line, p);
            case "unbind" -> handleUnbind(p);
            case "binds" -> handleBinds();
            case "alias" -> handleAlias(line, p);
            case "unalias" -> handleUnalias(p);
            case "aliases" -> handleAliases();

            // Code-taking commands receive the whole line rather than p, so spacing and quoting
            // inside the code are passed through untouched.
            case "js" -> handleJs(line);
            case "java" -> handleJava(line);
            case "script" -> handleScript(line, p);
            case "tick" -> handleTick(line);
            case "tickclear" -> { js.clearTickScripts(); log.add("Cleared tick scripts."); }
            case "ticklist" -> handleTickList();
            case "features" -> handleFeatures();
            // Reached for any word that is not a built-in, including alias names, because execute
            // does not expand aliases itself.
            default -> log.error("Unknown command '" + cmd + "'. Type 'help', prefix JS with '>', Java with '>>'.");
        }
    }

    /**
     * Looked up fresh on every call, so handlers always act on the current player and see null
     * when no world is loaded.
     */
    private class_746 player() { return class_310.method_1551().field_1724; }
    private boolean requirePlayer() {
        // Logs the error itself so callers can simply return on false.
        if (player() == null) { log.error("No player in world."); return false; }
        return true;
    }

    private void handleFlight(String[] p) { features.flight = toggle(p, features.flight); log.add("Flight: " + onOff(features.flight)); }

    private void handleFlySpeed(String[] p) {
        // With the argument missing, the usage error is logged and flySpeed is left unchanged. Any
        // value Float.parseFloat accepts is stored, including negatives.
        if (p.length < 2) { log.error("Usage: flyspeed <float>"); return; }
        try {
            features.flySpeed = Float.parseFloat(p[1]);
            log.add("Fly speed: " + features.flySpeed);
        } catch (NumberFormatException e) { log.error("Not a number: " + p[1]); }
    }

    private void handleVelFly(String[] p) {
        features.velocityFlight = toggle(p, features.velocityFlight);
        log.add("Velocity flight: " + onOff(features.velocityFlight)
                + " (use WASD + jump/sneak after closing console)");
    }

    private void handleVelSpeed(String[] p) {
        if (p.length < 2) { log.error("Usage: velspeed <horizontal> [vertical]"); return; }
        try {
            features.velHorizontal = Double.parseDouble(p[1]);
            // p[1] is applied before p[2] is parsed, so "velspeed 2 x" keeps the new horizontal
            // value of 2 and then logs the number error.
            if (p.length > 2) features.velVertical = Double.parseDouble(p[2]);
            log.add("Velocity flight speed: h=" + features.velHorizontal + " v=" + features.velVertical);
        } catch (NumberFormatException e) { log.error("Not a number."); }
    }

    private void handleSpeed(String[] p) {
        if (p.length < 2) { log.error("Usage: speed <float> (0 = reset, default 0.1)"); return; }
        try {
            features.moveSpeed = Double.parseDouble(p[1]);
            // Zero is stored as-is and only displayed as "reset". The same convention applies to
            // step below and is shown as "default" by the features command.
            log.add("Movement speed: " + (features.moveSpeed == 0 ? "reset" : features.moveSpeed));
        } catch (NumberFormatException e) { log.error("Not a number: " + p[1]); }
    }

    private void handleStep(String[] p) {
        if (p.length < 2) { log.error("Usage: step <height> (0 = reset, vanilla ~0.6)"); return; }
        try {
            features.stepHeight = Double.parseDouble(p[1]);
            log.add("Step height: " + (features.stepHeight == 0 ? "reset" : features.stepHeight));
        } catch (NumberFormatException e) { log.error("Not a number: " + p[1]); }
    }

    private void handleVelocity(String[] p) {
        // The player check runs before the argument count, so with no world loaded the reply is
        // "No player in world." even when the arguments are wrong.
        if (!requirePlayer()) return;
        if (p.length < 4) { log.error("Usage: vel <x> <y> <z>"); return; }
        try {
            double x = Double.parseDouble(p[1]), y = Double.parseDouble(p[2]), z = Double.parseDouble(p[3]);
            player().method_18800(x, y, z);
            player().field_6037 = true;
            log.add("Velocity set to (" + x + ", " + y + ", " + z + ")");
        } catch (NumberFormatException e) { log.error("Invalid numbers."); }
    }

    private void handleJump(String[] p) {
        if (!requirePlayer()) return;
        double vy = 0.5;
        // An unparsable argument is silently ignored and the default of 0.5 is used, so "jump abc"
        // acts like plain "jump".
        if (p.length > 1) { try { vy = Double.parseDouble(p[1]); } catch (NumberFormatException ignored) {} }
        // Only the vertical component is replaced: the x and z read back through method_18798 are
        // passed to method_18800 unchanged.
        player().method_18800(player().method_18798().field_1352, vy, player().method_18798().field_1350);
        player().field_6037 = true;
        log.add("Jump impulse: " + vy);
    }

    private void handleTeleport(String[] p) {
        if (!requirePlayer()) return;
        if (p.length < 4) { log.error("Usage: tp <x> <y> <z>"); return; }
        try {
            double x = Double.parseDouble(p[1]), y = Double.parseDouble(p[2]), z = Double.parseDouble(p[3]);
            // After method_5814 moves the player, method_18800 is called with zeros, the same call
            // vel uses to set velocity, so the player arrives with no leftover motion.
            player().method_5814(x, y, z);
            player().method_18800(0, 0, 0);
            log.add("Teleported to (" + x + ", " + y + ", " + z + ")");
        } catch (NumberFormatException e) { log.error("Invalid coordinates."); }
    }

    private void handlePos() {
        if (!requirePlayer()) return;
        class_243 pos = player().method_19538();
        // Coordinates are printed to two decimals and the two angles to one, for example "pos:
        // x=10.50 y=64.00 z=-3.25  yaw=90.0 pitch=0.0".
        log.add(String.format("pos: x=%.2f y=%.2f z=%.2f  yaw=%.1f pitch=%.1f",
                pos.field_1352, pos.field_1351, pos.field_1350, player().method_36454(), player().method_36455()));
    }

    private void handleHome(String[] p) {
        if (p.length < 2) { log.error("Usage: home <set|go|del|list> [name]"); return; }
        // Only the subcommand is lowercased. The home name p[2] is used verbatim, so "Base" and
        // "base" are separate homes.
        String sub = p[1].toLowerCase();
        switch (sub) {
            case "list" -> {
                if (config.homes.isEmpty()) { log.add("No homes saved."); return; }
                log.add("Homes:");
                // Each entry is a three-element {x, y, z} array, the form that set writes.
                config.homes.forEach((name, c) ->
                        log.add(String.format("  %s -> (%.1f, %.1f, %.1f)", name, c[0], c[1], c[2])));
            }
            case "set" -> {
                if (p.length < 3) { log.error("Usage: home set <name>"); return; }
                if (!requirePlayer()) return;
                class_243 pos = player().method_19538();
                // Map.put replaces any existing home with the same name without warning.
                config.homes.put(p[2], new double[]{pos.field_1352, pos.field_1351, pos.field_1350});
                config.save();
                log.add("Saved home '" + p[2] + "'.");
            }
            case "go" -> {
                if (p.length < 3) { log.error("Usage: home go <name>"); return; }
                if (!requirePlayer()) return;
                double[] c = config.homes.get(p[2]);
                if (c == null) { log.error("No home '" + p[2] + "'."); return; }
                // go moves the player and zeroes velocity the same way tp does, and does not touch
                // the saved config.
                player().method_5814(c[0], c[1], c[2]);
                player().method_18800(0, 0, 0);
                log.add("Teleported to home '" + p[2] + "'.");
            }
            case "del", "delete", "remove" -> {
                if (p.length < 3) { log.error("Usage: home del <name>"); return; }
                // save() runs only when remove found an entry, so deleting an unknown name leaves
                // the file as it was.
                if (config.homes.remove(p[2]) != null) { config.save(); log.add("Deleted home '" + p[2] + "'."); }
                else log.error("No home '" + p[2] + "'.");
            }
            default -> log.error("Usage: home <set|go|del|list> [name]");
        }
    }

    // --- key binds ----------------------------------------------------

    private void handleBind(String line, String[] p) {
        // At least a key and one command word are required.
        if (p.length < 3) { log.error("Usage: bind <key> <command...>   e.g. bind g flight toggle"); return; }
        // A negative code means the key name was not recognised. The bind is stored under the
        // numeric code, not the typed name.
        int code = RuntimeKeybinds.parseKey(p[1]);
        if (code < 0) { log.error("Unknown key: " + p[1]); return; }
        // command = everything after the key token, keeping original spacing
        String command = line.trim().substring(line.trim().indexOf(p[1], p[0].length()) + p[1].length()).trim();
        // Keys are decimal strings of the key code, so binding the same key again overwrites the
        // earlier command.
        config.binds.put(String.valueOf(code), command);
        config.save();
        log.add("Bound '" + RuntimeKeybinds.keyName(code) + "' -> " + command);
    }

    private void handleUnbind(String[] p) {
        if (p.length < 2) { log.error("Usage: unbind <key>"); return; }
        int code = RuntimeKeybinds.parseKey(p[1]);
        // An unknown key name and a key with no bind produce the same error message.
        if (code < 0 || config.binds.remove(String.valueOf(code)) == null) {
            log.error("No bind on '" + p[1] + "'."); return;
        }
        config.save();
        log.add("Unbound '" + p[1] + "'.");
    }

    private void handleBinds() {
        if (config.binds.isEmpty()) { log.add("No key binds."); return; }
        log.add("Key binds:");
        config.binds.forEach((code, command) ->
                log.add("  " + RuntimeKeybinds.keyName(Integer.parseInt(code)) + " -> " + command));
    }

    // --- aliases ----------------------------------------------------

    private void handleAlias(String line, String[] p) {
        if (p.length < 3) { log.error("Usage: alias <name> <command...>   e.g. alias f flight toggle"); return; }
        // The alias name is lowercased for storage, matching the lowercase lookup in expandAlias
        // and complete.
        String name = p[1].toLowerCase();
        // Same extraction as in handleBind, searching for p[1] in its typed case so the stored
        // command keeps its original spacing and case.
        String command = line.trim().substring(line.trim().indexOf(p[1], p[0].length()) + p[1].length()).trim();
        config.aliases.put(name, command);
        config.save();
        log.add("Alias '" + name + "' -> " + command);
    }

    private void handleUnalias(String[] p) {
        if (p.length < 2) { log.error("Usage: unalias <name>"); return; }
        // The name is lowercased before removal, so "unalias F" removes an alias stored as "f".
        if (config.aliases.remove(p[1].toLowerCase()) == null) { log.error("No alias '" + p[1] + "'."); return; }
        config.save();
        log.add("Removed alias '" + p[1] + "'.");
    }

    private void handleAliases() {
        if (config.aliases.isEmpty()) { log.add("No aliases."); return; }
        log.add("Aliases:");
        config.aliases.forEach((name, command) -> log.add("  " + name + " -> " + command));
    }

    // --- scripting ----------------------------------------------------

    private void handleJs(String line) {
        String code = stripFirstToken(line);
        if (code.isBlank()) { log.error("Usage: js <code>"); return; }
        String result = js.eval(code);
        // An empty result string from the engine is not logged, so statements without a value
        // print nothing.
        if (!result.isEmpty()) log.add(result);
    }

    private void handleJava(String line) {
        String code = stripFirstToken(line);
        if (code.isBlank()) { log.error("Usage: java <code>  (real Java via JShell)"); return; }
        // Unlike handleJs, no result is logged here. Any output is left to the Java engine.
        java.eval(code);
    }

    // Scripts: edit big JS macros in a real editor, then run/tick them here.
    private void handleScript(String line, String[] p) {
        // The action word is lowercased. The script name p[2] is passed to the ScriptStore
        // unchanged.
        if (p.length < 2) { log.error("Usage: script <new|edit|run|tick|list|show|save|del|dir> [name]"); return; }
        String sub = p[1].toLowerCase();
        switch (sub) {
            case "list" -> {
                List<String> names = scripts.list();
                if (names.isEmpty()) { log.add("No scripts. Make one with 'script new <name>'."); return; }
                log.add("Scripts (" + names.size() + "):");
                names.forEach(n -> log.add("  " + n));
            }
            case "new" -> scriptNew(p);
            case "edit", "open" -> scriptOpen(p);
            case "run" -> scriptRun(p);
            case "tick" -> scriptTick(p);
            case "show", "cat" -> scriptShow(p);
            case "save" -> scriptSave(line, p);
            case "del", "delete", "remove" -> scriptDelete(p);
            // The folder path is logged before the open attempt, so the user has it even if no
            // editor can be launched.
            case "dir", "folder" -> { log.add("Scripts folder: " + scripts.dir()); openInEditor(scripts.dir()); }
            default -> log.error("Unknown 'script' action: " + sub);
        }
    }

    private void scriptNew(String[] p) {
        if (p.length < 3) { log.error("Usage: script new <name>"); return; }
        String name = p[2];
        // An existing script is never overwritten by new. The user is pointed at edit instead.
        if (scripts.exists(name)) { log.error("Script '" + name + "' already exists. Use 'script edit'."); return; }
        // The text block is formatted with the script name four times, once for each %s in order,
        // so the header and hints name the new script.
        String template = """
                // %s.js  -  Live Console script
                // You get: mc, player, world, lc (toggles), fx (helpers), log()/print()
                // Run it with:  script run %s     (or every tick: script tick %s)

                log("hello from %s");
                """.formatted(name, name, name, name);
        try {
            scripts.write(name, template);
            log.add("Created script '" + name + "'. Opening it...");
            // The editor is opened only after write succeeds. A write failure goes to the catch
            // and nothing is opened.
            openInEditor(scripts.path(name));
        } catch (Exception e) { log.error("Could not create script: " + e.getMessage()); }
    }

    private void scriptOpen(String[] p) {
        if (p.length < 3) { log.error("Usage: script edit <name>"); return; }
        if (!scripts.exists(p[2])) { log.error("No script '" + p[2] + "'."); return; }
        log.add("Opening '" + p[2] + "' in your editor...");
        openInEditor(scripts.path(p[2]));
    }

    private void scriptRun(String[] p) {
        if (p.length < 3) { log.error("Usage: script run <name>"); return; }
        if (!scripts.exists(p[2])) { log.error("No script '" + p[2] + "'."); return; }
        try {
            // The file's whole current text is read and evaluated once. An empty result logs
            // nothing, as in handleJs.
            String result = js.eval(scripts.read(p[2]));
            if (!result.isEmpty()) log.add(result);
        } catch (Exception e) { log.error("Could not run script: " + e.getMessage()); }
    }

    private void scriptTick(String[] p) {
        if (p.length < 3) { log.error("Usage: script tick <name>  (runs the file every tick)"); return; }
        if (!scripts.exists(p[2])) { log.error("No script '" + p[2] + "'."); return; }
        try {
            // The file text is read now and handed to js as a tick script. tickclear removes it
            // along with all the others.
            js.addTickScript(scripts.read(p[2]));
            log.add("Running '" + p[2] + "' every tick. Stop with 'tickclear'.");
        } catch (Exception e) { log.error("Could not load script: " + e.getMessage()); }
    }

    private void scriptShow(String[] p) {
        if (p.length < 3) { log.error("Usage: script show <name>"); return; }
        if (!scripts.exists(p[2])) { log.error("No script '" + p[2] + "'."); return; }
        try {
            log.add("--- " + p[2] + " ---");
            // The -1 limit keeps trailing empty strings, so a file ending in a newline shows a
            // final blank line.
            for (String l : scripts.read(p[2]).split("\n", -1)) log.add(l);
            log.add("--- end ---");
        } catch (Exception e) { log.error("Could not read script: " + e.getMessage()); }
    }

    private void scriptSave(String line, String[] p) {
        // Needs "script", "save", a name and at least one code token.
        if (p.length < 4) { log.error("Usage: script save <name> <code...>"); return; }
        String name = p[2];
        // everything after "save <name>", preserving original spacing
        String trimmed = line.trim();
        // Each search starts past the previous token so a name that also appears in "script" or
        // "save" is not matched early. For "script save foo log(1)": indexOf("save", 6) is 7, plus
        // 4 gives 11, then indexOf("foo", 11) is 12, plus 3 gives at = 15.
        int at = trimmed.indexOf(name, trimmed.indexOf(p[1], p[0].length()) + p[1].length()) + name.length();
        String code = trimmed.substring(at).trim();
        try {
            // The code is saved as a single line with a trailing newline added.
            scripts.write(name, code + "\n");
            log.add("Saved script '" + name + "'.");
        } catch (Exception e) { log.error("Could not save script: " + e.getMessage()); }
    }

    private void scriptDelete(String[] p) {
        if (p.length < 3) { log.error("Usage: script del <name>"); return; }
        // The store's boolean result decides between the success message and "No script".
        if (scripts.delete(p[2])) log.add("Deleted script '" + p[2] + "'.");
        else log.error("No script '" + p[2] + "'.");
    }

    /** Opens a file (or folder) in the OS default editor. Never throws. */
    private void openInEditor(Path path) {
        try {
            // Catching Throwable rather than Exception means even errors from the platform open
            // call fall back to logging the path.
            class_156.method_668().method_672(path.toFile());
        } catch (Throwable t) {
            log.add("Open it yourself: " + path);
        }
    }

    private void handleTick(String line) {
        String code = stripFirstToken(line);
        if (code.isBlank()) { log.error("Usage: tick <code>  (runs every tick)"); return; }
        // Each tick command adds one more script. Earlier ones keep running until tickclear.
        js.addTickScript(code);
        log.add("Added tick script. Use 'tickclear' to stop.");
    }

    private void handleTickList() {
        List<String> tickScripts = js.listTickScripts();
        if (tickScripts.isEmpty()) { log.add("No tick scripts."); return; }
        log.add("Tick scripts:");
        // Indices start at 0 and follow the order returned by listTickScripts.
        for (int i = 0; i < tickScripts.size(); i++) log.add("  #" + i + ": " + tickScripts.get(i));
    }

    private void handleFeatures() {
        log.add("Active features:");
        // The zero convention set by speed and step is shown here as "default".
        log.add("  flight=" + onOff(features.flight) + " flySpeed=" + features.flySpeed);
        log.add("  velfly=" + onOff(features.velocityFlight)
                + " h=" + features.velHorizontal + " v=" + features.velVertical);
        log.add("  speed=" + (features.moveSpeed == 0 ? "default" : features.moveSpeed)
                + " step=" + (features.stepHeight == 0 ? "default" : features.stepHeight));
        log.add("  nofall=" + onOff(features.noFall) + " noclip=" + onOff(features.noClip)
                + " sprint=" + onOff(features.autoSprint) + " fullbright=" + onOff(features.fullBright));
    }

    // --- logging ----------------------------------------------------

    private void handleTimestamps(String[] p) {
        // toggle() applies to the log's timestamp flag, so "timestamps" alone flips it.
        log.setTimestamps(toggle(p, log.isTimestamps()));
        log.add("Timestamps: " + onOff(log.isTimestamps()));
    }

    private void handleSaveLog(String[] p) {
        // A bare "savelog" writes console-log.txt. Any given name is resolved against the game
        // directory, so relative paths land there.
        String name = p.length > 1 ? p[1] : "console-log.txt";
        try {
            Path file = FabricLoader.getInstance().getGameDir().resolve(name);
            // Files.writeString writes UTF-8 and replaces the contents of an existing file with
            // the same name.
            Files.writeString(file, log.allText());
            log.add("Saved log to " + file);
        } catch (Exception e) {
            log.error("Could not save log: " + e.getMessage());
        }
    }

    // --- docs ----------------------------------------------------

    private List<String> docsCache;

    private void handleDocs(String[] p) {
        List<String> doc = loadDocs();
        // An empty list covers both a missing resource and a file that could not be read.
        if (doc.isEmpty()) {
            log.error("Docs not bundled. See DOCS.md in the repo, or type 'help'.");
            return;
        }
        // With no topic, only the level 2 and 3 headings are listed as an index.
        if (p.length < 2) {
            // index of all headings
            log.add("== Live Console docs ==");
            log.add("Use 'docs <topic>' to read a section, 'docs all' for everything,");
            log.add("or 'docs open' to open the online docs. Topics:");
            for (String h : docHeadings(doc)) log.add("  " + h);
            return;
        }
        String arg = p[1].toLowerCase();
        // "open" and "all" are checked before any section search, so they always act as keywords
        // rather than topic queries.
        if (arg.equals("open")) {
            try {
                class_156.method_668().method_673(
                        new URI("https://torberix.example/docs/DOCS.md"));
                log.add("Opened the online docs in your browser.");
            } catch (Throwable t) {
                log.error("Couldn't open browser. See DOCS.md in the repo.");
            }
            return;
        }
        if (arg.equals("all")) {
            // Every line passes through cleanDocLine, so code fences print as blank lines and
            // headings are reformatted.
            for (String l : doc) log.add(cleanDocLine(l));
            return;
        }
        // section by heading match (case-insensitive substring)
        printDocSection(doc, String.join(" ", Arrays.copyOfRange(p, 1, p.length)).toLowerCase());
    }

    /**
     * Only the first heading whose raw text, including its # marks, contains the query is used.
     * Later matches are ignored.
     */
    private void printDocSection(List<String> doc, String query) {
        int start = -1, level = 0;
        for (int i = 0; i < doc.size(); i++) {
            int lvl = headingLevel(doc.get(i));
            // The query is the remaining tokens joined by single spaces and lowercased, so "docs
            // Key  Binds" searches for "key binds".
            if (lvl > 0 && doc.get(i).toLowerCase().contains(query)) { start = i; level = lvl; break; }
        }
        if (start < 0) { log.error("No docs topic matching '" + query + "'. Try 'docs' for the list."); return; }
        log.add(cleanDocLine(doc.get(start)));
        // print until the next heading at the same-or-higher level
        for (int i = start + 1; i < doc.size(); i++) {
            int lvl = headingLevel(doc.get(i));
            // A heading at the same or a higher level ends the section and deeper ones stay
            // inside. From a "### Binds" match, a "#### Examples" is printed but the next "##" or
            // "###" stops output.
            if (lvl > 0 && lvl <= level) break;
            log.add(cleanDocLine(doc.get(i)));
        }
    }

    private List<String> docHeadings(List<String> doc) {
        List<String> out = new ArrayList<>();
        for (String l : doc) {
            int lvl = headingLevel(l);
            // Only levels 2 and 3 are listed, with level 3 indented by two spaces under its
            // parent.
            if (lvl == 2 || lvl == 3) out.add((lvl == 3 ? "  " : "") + l.replaceFirst("^#+\\s*", ""));
        }
        return out;
    }

    /**
     * The level is the count of leading '#' characters, valid only when a space follows. "## Foo"
     * gives 2, while "#Foo" and "###" give 0.
     */
    private int headingLevel(String line) {
        int i = 0;
        while (i < line.length() && line.charAt(i) == '#') i++;
        return (i > 0 && i < line.length() && line.charAt(i) == ' ') ? i : 0;
    }

    /** Render a doc line for the console: drop code fences, strip md emphasis. */
    private String cleanDocLine(String line) {
        // Any line starting with a fence, including one carrying a language tag, becomes an empty
        // string.
        if (line.startsWith("```")) return ""; // hide fences
        String s = line.replace("**", "").replace("`", "");
        // The level is measured after the ** and backtick markers are stripped, so "## **Binds**"
        // still counts as a level 2 heading.
        int lvl = headingLevel(s);
        if (lvl > 0) {
            String text = s.replaceFirst("^#+\\s*", "");
            // Levels 1 and 2 render as "== text ==" and deeper levels as "-- text --".
            return (lvl <= 2 ? "== " + text + " ==" : "-- " + text + " --");
        }
        return s;
    }

    /** Loads the bundled DOCS.md from the mod jar (cached). */
    private List<String> loadDocs() {
        if (docsCache != null) return docsCache;
        List<String> lines = new ArrayList<>();
        // A null stream means the resource is not in the jar, which leaves the list empty.
        try (InputStream in = CommandParser.class.getResourceAsStream("/assets/torberix/DOCS.md")) {
            if (in != null) {
                try (BufferedReader r = new BufferedReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String l; while ((l = r.readLine()) != null) lines.add(l);
                }
            }
        } catch (Exception ignored) {}
        docsCache = lines;
        return lines;
    }

    // --- help ----------------------------------------------------

    private void printHelp() {
        log.add("== Live Console ==  (prefix '>' = JS, '>>' = real Java)");
        log.add("-- movement --");
        log.add("  flight/fly [on|off|toggle]   flyspeed <f>   velfly [..]   velspeed <h> [v]");
        log.add("  speed <f>   step <h>   vel <x y z>   jump [vy]   tp <x y z>   pos");
        log.add("-- toggles --");
        log.add("  nofall   noclip   sprint   fullbright   features (show state)");
        log.add("-- homes / binds / aliases (persisted) --");
        log.add("  home <set|go|del|list> [name]");
        log.add("  bind <key> <command>   unbind <key>   binds");
        log.add("  alias <name> <command>   unalias <name>   aliases");
        log.add("-- scripting --");
        log.add("  js <code>   java <code>   tick <code>   ticklist   tickclear");
        log.add("  script <new|edit|run|tick|list|show|save|del|dir> [name]");
        log.add("-- console --");
        log.add("  echo <text>   timestamps   savelog [file]   clear   help   docs");
        log.add("Tip: Ctrl+C copies all output; click a line to copy it; Tab completes.");
    }

    private boolean toggle(String[] p, boolean current) {
        // A missing argument counts as "toggle".
        String arg = p.length > 1 ? p[1] : "toggle";
        return switch (arg.toLowerCase()) {
            case "on", "true", "1" -> true;
            case "off", "false", "0" -> false;
            // Any word other than the on and off forms flips the flag, so "flight maybe" behaves
            // like "flight toggle".
            default -> !current;
        };
    }

    private String onOff(boolean b) { return b ? "ON" : "OFF"; }

    /** Returns everything after the first whitespace-separated token. */
    private String stripFirstToken(String line) {
        String trimmed = line.trim();
        // Only a plain space ends the first token here, unlike the \s+ split in execute.
        int space = trimmed.indexOf(' ');
        // For "js  1 + 2" this returns "1 + 2". With no argument it returns "", which callers
        // reject with isBlank.
        return space < 0 ? "" : trimmed.substring(space + 1).trim();
    }

    /** Tab-completion. Includes built-ins and user aliases. */
    public List<String> complete(String prefix) {
        String lower = prefix.toLowerCase();
        // The TreeSet sorts the matches and merges duplicates, so an alias named like a built-in
        // shows up once.
        TreeSet<String> out = new TreeSet<>();
        for (String c : COMMANDS) if (c.startsWith(lower)) out.add(c);
        // Alias keys are stored lowercase, so the lowercased prefix matches them directly.
        for (String a : config.aliases.keySet()) if (a.startsWith(lower)) out.add(a);
        // The result is a fixed-size list backed by an array: elements can be replaced but not
        // added or removed.
        return Arrays.asList(out.toArray(new String[0]));
    }

    /**
     * If the first token is a known alias, expands it to the stored command.
     * Returns the line unchanged if it isn't an alias.
     */
    public String expandAlias(String line) {
        String trimmed = line.trim();
        int space = trimmed.indexOf(' ');
        // The first word is lowercased for lookup. The rest is kept as typed apart from the outer
        // trim.
        String first = (space < 0 ? trimmed : trimmed.substring(0, space)).toLowerCase();
        String rest = space < 0 ? "" : trimmed.substring(space + 1);
        String expansion = config.aliases.get(first);
        // When there is no alias, the original untrimmed line is returned as it came in.
        if (expansion == null) return line;
        // Trailing words are appended after the stored command. With alias f = "flight toggle", "f
        // on" becomes "flight toggle on", and since toggle() reads only p[1], the flag still flips
        // and "on" has no effect.
        return rest.isEmpty() ? expansion : expansion + " " + rest;
    }

    /** Raw view of the stored key binds. */
    public Map<String, String> bindsRaw() { return config.binds; }
}
