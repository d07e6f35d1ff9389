package dev.torberix.script;

import dev.torberix.console.ConsoleLog;

/**
 * Real-Java REPL facade. Obtains a {@link JavaRunner} lazily via reflection on
 * {@code dev.torberix.script.JShellRunner}, so that a missing
 * {@code jdk.jshell} never crashes the mod — it degrades to a clear message,
 * and JavaScript remains available instead.
 */
public class JavaEngine {
    /** Class implementing JavaRunner, loaded lazily via reflection. */
    private static final String BACKEND = "dev.torberix.script.JShellRunner";

    private final ConsoleLog log;
    private JavaRunner runner;
    private boolean unavailable = false;

    public JavaEngine(ConsoleLog log) {
        this.log = log;
    }

    /** Evaluate a Java snippet or declaration. */
    public void eval(String code) {
        // Once startup has failed, every later eval prints this message and the backend is never
        // retried.
        if (unavailable) {
            log.error("Real-Java (JShell) unavailable in this runtime. Use '>' for JS (live MC access).");
            return;
        }
        if (runner == null && !initBackend()) {
            return;
        }
        // Throwable is caught so that linkage errors and anything else from the runner end up in
        // the console log.
        try {
            runner.eval(code);
        } catch (Throwable t) {
            log.error("Java error: " + t.getClass().getSimpleName()
                    + (t.getMessage() != null ? ": " + t.getMessage() : ""));
        }
    }

    private boolean initBackend() {
        try {
            // Loading by name keeps jdk.jshell out of this class's references, so it is linked
            // only here. Catching Throwable covers both a missing class and a constructor failure.
            Class<?> cls = Class.forName(BACKEND);
            runner = (JavaRunner) cls.getConstructor(ConsoleLog.class).newInstance(log);
            log.add("Real-Java (JShell) engine ready.");
            return true;
        } catch (Throwable t) {
            unavailable = true;
            log.error("Real-Java engine could not start (needs a full JDK runtime). "
                    + "Use '>' for JavaScript instead, which has live Minecraft access.");
            return false;
        }
    }

    /** Release the underlying runner if one was started (call on shutdown). */
    public void close() {
        if (runner != null) {
            try { runner.close(); } catch (Throwable ignored) { }
            // Runner is nulled so a later eval starts a new one. Errors from close are ignored.
            runner = null;
        }
    }
}
