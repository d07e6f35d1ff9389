package dev.torberix.script;

import dev.torberix.console.ConsoleLog;
import dev.torberix.feature.FeatureManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_310;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Value;

/**
 * Embedded JavaScript REPL (GraalJS) with full live access to Minecraft.
 * The current client/world/player are rebound before each eval, and host class
 * lookup + full access are allowed so game internals are reachable.
 */
public class JsEngine {
    private final ConsoleLog log;
    private final FeatureManager features;
    private final List<String> tickScripts = new ArrayList<>();
    private Context context;

    public JsEngine(ConsoleLog log, FeatureManager features) {
        this.log = log;
        this.features = features;
        // Silence GraalJS's interpreter-only warning.
        System.setProperty("polyglot.engine.WarnInterpreterOnly", "false");
    }

    private Context context() {
        if (context == null) {
            // Scripts may look up any host class by name. Lookups go through the loader of
            // class_310, so they resolve whatever that loader can see.
            context = Context.newBuilder("js")
                    .allowAllAccess(true)
                    .allowHostClassLookup(name -> true)
                    .hostClassLoader(class_310.class.getClassLoader())
                    .build();
            // Bindings are set once per context. log and print share one function, and
            // String.valueOf shows a null as "null".
            var bindings = context.getBindings("js");
            Consumer<Object> logFn =
                    o -> log.add(String.valueOf(o));
            bindings.putMember("log", logFn);
            bindings.putMember("print", logFn);
            bindings.putMember("lc", features);
            // Effects helper: particles, messages, velocity and look helpers.
            bindings.putMember("fx", new ScriptApi());
        }
        return context;
    }

    /** Re-expose the live Minecraft singletons so the REPL always sees current state. */
    private void refresh() {
        // player and world are bound even when null, so out of world, scripts see null for them.
        class_310 mc = class_310.method_1551();
        var bindings = context().getBindings("js");
        bindings.putMember("mc", mc);
        bindings.putMember("player", mc.field_1724);
        bindings.putMember("world", mc.field_1687);
    }

    /**
     * Evaluate a JavaScript snippet/expression.
     * @return a display string of the result (or "" if undefined/null).
     */
    public String eval(String code) {
        // refresh() is inside the try, so even a failure to create the context comes back as "[!]
        // ..." text instead of throwing.
        try {
            refresh();
            Value result = context().eval("js", code);
            // A Java null, a JS null and undefined all give an empty string.
            if (result == null || result.isNull()) return "";
            return result.toString();
        } catch (Throwable t) {
            return "[!] " + t.getMessage();
        }
    }

    // ---------------------------------------------------------------------
    // Background tick scripts: JS snippets run once per call for persistent
    // automations. A script that throws is reported and removed so one bad
    // line can't wedge the tick loop.
    // ---------------------------------------------------------------------

    /** Register a background JS snippet to run every client tick. */
    public void addTickScript(String code) {
        tickScripts.add(code);
    }

    /** Stop and forget all background tick scripts. */
    public void clearTickScripts() {
        tickScripts.clear();
    }

    /** The registered background tick scripts (for listing). */
    public List<String> listTickScripts() {
        // This returns a copy, so callers can't change the running list.
        return new ArrayList<>(tickScripts);
    }

    /** Run every background tick script once. */
    public void runTickScripts() {
        // With nothing registered, there is no refresh and no context creation.
        if (tickScripts.isEmpty()) return;
        refresh(); // rebind mc/player/world so scripts see current state
        // An indexed loop is used because failing scripts are removed mid-loop. i-- makes the
        // script that moved into slot i still run this tick. With three scripts and #1 failing,
        // the old #2 runs next as #1, and it is logged under its new number.
        for (int i = 0; i < tickScripts.size(); i++) {
            String code = tickScripts.get(i);
            try {
                context().eval("js", code);
            } catch (Throwable t) {
                log.error("tick script #" + i + " disabled: " + t.getMessage());
                tickScripts.remove(i);
                i--;
            }
        }
    }

    public void close() {
        if (context != null) {
            // true cancels any script still executing. The next eval builds a new context with
            // fresh bindings, while tick scripts stay registered.
            context.close(true);
            context = null;
        }
    }
}
