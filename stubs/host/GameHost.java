package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Host example: plays the game's part, no more. Puts a player in a world, starts the mod's client
 * entrypoint named in fabric.mod.json, presses the console key, types each line of standard input
 * into the console and presses Enter (a tick after each), then draws the console once and stops.
 * The folder it runs in is the game dir.
 */
public class GameHost {
    static final int GRAVE = 96, ENTER = 257;

    public static void main(String[] args) throws Exception {
        class_310 mc = start();
        class_3675.DOWN.add(GRAVE);
        tick(mc);
        class_3675.DOWN.remove(GRAVE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (mc.field_1755 == null) break;
            for (char c : line.toCharArray()) mc.field_1755.method_25400(c, 0);
            mc.field_1755.method_25404(ENTER, 0, 0);
            tick(mc);
        }
        if (mc.field_1755 != null) mc.field_1755.method_25394(new class_332(), 0, 0, 0);
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(mc);
    }

    /** The client with a player standing in a world, and the mod's client entrypoint started. */
    public static class_310 start() throws Exception {
        class_310 mc = class_310.method_1551();
        mc.field_1687 = new class_638();
        mc.field_1724 = new class_746();
        mc.field_1724.field_5952 = true;
        JsonObject mod;
        try (var r = new InputStreamReader(GameHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (var entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entry.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
        return mc;
    }

    public static void tick(class_310 mc) {
        mc.field_1687.time++;
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
    }
}
