package dev.torberix.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/** Homes, key binds and aliases, saved as JSON under config/live-console/ so they survive restarts. */
public class TorbeRixConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** name -> x, y, z */
    public Map<String, double[]> homes = new LinkedHashMap<>();
    /** key code string -> line */
    public Map<String, String> binds = new LinkedHashMap<>();
    /** name -> line */
    public Map<String, String> aliases = new LinkedHashMap<>();

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("live-console").resolve("config.json");
    }

    /** Reads the saved config; a missing or unreadable file gives empty maps. */
    public static TorbeRixConfig load() {
        try (Reader r = Files.newBufferedReader(file())) {
            TorbeRixConfig c = GSON.fromJson(r, TorbeRixConfig.class);
            if (c != null) return c;
        } catch (Exception ignored) { }
        return new TorbeRixConfig();
    }

    public void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(this));
        } catch (Exception e) {
            System.err.println("[live-console] could not save config: " + e);
        }
    }
}
