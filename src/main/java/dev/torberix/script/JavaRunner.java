package dev.torberix.script;

/**
 * Minimal boundary for the real-Java REPL backend. The JShell implementation
 * ({@code dev.torberix.script.JShellRunner}) exists only on full JDK
 * runtimes and is loaded reflectively.
 */
public interface JavaRunner {
    /** Evaluate a Java snippet/expression/statement, echoing the result. */
    void eval(String code);

    /** Release the underlying interpreter/engine. */
    void close();
}
