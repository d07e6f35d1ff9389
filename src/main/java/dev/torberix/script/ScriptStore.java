/*
 * Saves, lists, reads and deletes user scripts as .js files in one config subdirectory. Every
 * name-based call goes through path, which runs clean on the name, so all methods agree on which
 * file a name means. The constructor creates the directory best-effort, and write creates it again
 * before each save in case it was removed.
 */
package dev.torberix.script;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Stores saved scripts as plain .js files under
 * config/live-console/scripts/<name>.js.
 */
public class ScriptStore {
    private static final String EXT = ".js";
    private final Path dir = FabricLoader.getInstance().getConfigDir()
            .resolve("live-console").resolve("scripts");

    public ScriptStore() {
        // A creation failure is swallowed here; list then returns an empty list and write retries
        // the creation itself.
        try { Files.createDirectories(dir); } catch (IOException ignored) { }
    }

    public Path dir() { return dir; }

    /** Sanitized filename path for a script name. */
    public Path path(String name) { return dir.resolve(clean(name) + EXT); }

    public boolean exists(String name) { return Files.exists(path(name)); }

    /** All saved script names (without extension), sorted. */
    public List<String> list() {
        List<String> out = new ArrayList<>();
        if (!Files.isDirectory(dir)) return out;
        try (Stream<Path> files = Files.list(dir)) {
            files.filter(p -> p.getFileName().toString().endsWith(EXT))
                    .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                    .forEach(p -> {
                        String n = p.getFileName().toString();
                        // Strips the extension, e.g. "fly.js" becomes "fly".
                        out.add(n.substring(0, n.length() - EXT.length()));
                    });
        } catch (IOException ignored) { }
        return out;
    }

    public String read(String name) throws IOException { return Files.readString(path(name)); }

    public void write(String name, String content) throws IOException {
        Files.createDirectories(dir);
        Files.writeString(path(name), content);
    }

    /**
     * Returns false both when no file existed and when deletion throws.
     */
    public boolean delete(String name) {
        try { return Files.deleteIfExists(path(name)); } catch (IOException e) { return false; }
    }

    private static String clean(String name) {
        // Example: " My Fly!" trims, lowercases and underscores to "my_fly!", then loses "!" to
        // give "my_fly"; names like "Fly" and "fly!" both map to fly.js.
        String n = name.trim().toLowerCase().replace(' ', '_');
        return n.replaceAll("[^a-z0-9_\\-]", "");
    }
}
