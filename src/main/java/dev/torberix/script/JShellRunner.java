package dev.torberix.script;

import dev.torberix.console.ConsoleLog;

import java.util.HashMap;
import java.util.List;

import jdk.jshell.Diag;
import jdk.jshell.JShell;
import jdk.jshell.Snippet;
import jdk.jshell.SnippetEvent;
import jdk.jshell.execution.LocalExecutionControlProvider;

/**
 * Real-Java REPL backed by the JDK's JShell, with the local (in-process)
 * execution engine so it can run code that touches live Minecraft classes.
 *
 * This class references jdk.jshell.*, which only exists on full JDK runtimes.
 * It is only reached via {@link JavaEngine}'s reflective Class.forName, which
 * catches the failure when jdk.jshell is missing.
 */
public class JShellRunner implements JavaRunner {
    private final ConsoleLog log;
    private JShell shell;

    // Preload common imports so the REPL works without ceremony.
    private static final String[] STARTUP_IMPORTS = {
            "import net.minecraft.class_310;",
            "import net.minecraft.class_746;",
            "import net.minecraft.class_243;",
            "import net.minecraft.class_2561;",
            "import java.util.*;",
            "var mc = net.minecraft.class_310.method_1551();",
    };

    public JShellRunner(ConsoleLog log) {
        this.log = log;
        // The shell is built in the constructor, so a runtime without jdk.jshell fails while
        // JavaEngine is still catching construction errors.
        shell(); // eager init so availability fails fast and is detected
    }

    private JShell shell() {
        if (shell == null) {
            // The local engine runs snippets in this JVM rather than a separate process, which is
            // what lets them reach the running game's objects.
            shell = JShell.builder()
                    .executionEngine(new LocalExecutionControlProvider(), new HashMap<>())
                    .build();
            // Each line runs once per shell and its result is not checked, so a failing line is
            // dropped silently. The "var mc" line declares the variable that eval later reassigns.
            for (String imp : STARTUP_IMPORTS) {
                shell.eval(imp);
            }
        }
        return shell;
    }

    /** Evaluate a Java snippet/expression/declaration, echoing the result. */
    @Override
    public void eval(String code) {
        // A bare expression needs a trailing ';' to be an expression snippet.
        String src = code.trim();
        // Code ending in '}' is left as is, so blocks and declarations get no stray ';'. "1+1"
        // becomes "1+1;".
        if (!src.endsWith(";") && !src.endsWith("}")) {
            src = src + ";";
        }
        // Rebind `mc` to the current client before each evaluation.
        shell().eval("mc = net.minecraft.class_310.method_1551();");

        // One source can yield several events: one per snippet, plus any dependent snippets that
        // were updated.
        for (SnippetEvent event : shell().eval(src)) {
            switch (event.status()) {
                case VALID -> {
                    // value() is null for snippets that aren't expressions, and empty results are
                    // not echoed.
                    if (event.value() != null && !event.value().isEmpty()) {
                        // For expressions, value() is the stringified result.
                        log.add(event.value());
                    }
                }
                case REJECTED -> reportDiagnostics(event);
                default -> { /* other statuses: nothing to report */ }
            }
            // This is checked apart from the status, so an exception is reported for any snippet
            // that ran.
            if (event.exception() != null && event.status() != Snippet.Status.REJECTED) {
                log.error("threw " + event.exception().getClass().getSimpleName()
                        + ": " + event.exception().getMessage());
            }
        }
    }

    private void reportDiagnostics(SnippetEvent event) {
        List<Diag> diags = shell().diagnostics(event.snippet()).toList();
        // A rejection with no diagnostics still gets a line, showing the trimmed source.
        if (diags.isEmpty()) {
            log.error("rejected: " + event.snippet().source().trim());
            return;
        }
        for (Diag d : diags) {
            // A null locale gives the message in the default locale.
            log.error(d.getMessage(null));
        }
    }

    /** Release the local JShell execution engine (call on shutdown). */
    @Override
    public void close() {
        // A second call does nothing. After close, shell() would build a fresh shell and rerun the
        // startup lines.
        if (shell != null) {
            shell.close();
            shell = null;
        }
    }
}
