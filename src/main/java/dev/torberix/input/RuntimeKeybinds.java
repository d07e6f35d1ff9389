package dev.torberix.input;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * User key binds checked by polling raw key state each tick. A fresh press
 * runs whatever script line the user mapped to that key code.
 */
public class RuntimeKeybinds {
    /**
     * Keys are decimal key codes as strings. parseKey gives the code to store, e.g. "g" -> "71".
     */
    private final Map<String, String> binds; // keycode -> script line
    private final Set<Integer> downLastTick = new HashSet<>();

    public RuntimeKeybinds(Map<String, String> binds) {
        // The map is kept as passed, not copied, so later changes to it apply on the next tick.
        this.binds = binds;
    }

    /** Poll keys while in-world and no screen is open; fire on a fresh press. */
    public void tick(class_310 mc, Consumer<String> runner) {
        // This returns before the screen check, so with no binds the held set is left as it was.
        if (binds.isEmpty()) return;
        // The held set is cleared here, so a key still held when the screen closes counts as a
        // fresh press on the next in-world tick.
        if (mc.field_1755 != null || mc.field_1724 == null) {
            // Don't fire while a screen is open or out of world; reset state.
            downLastTick.clear();
            return;
        }
        long handle = mc.method_22683().method_4490();
        for (var e : binds.entrySet()) {
            int key;
            // Keys that don't parse are skipped silently, on every tick.
            try { key = Integer.parseInt(e.getKey()); } catch (NumberFormatException ex) { continue; }
            boolean down = class_3675.method_15987(handle, key);
            boolean wasDown = downLastTick.contains(key);
            // Fires only on the change from up to down, so holding a key runs its line once.
            if (down && !wasDown) {
                runner.accept(e.getValue()); // fresh press -> run script
            }
            if (down) downLastTick.add(key); else downLastTick.remove(key);
        }
    }

    /** Resolve a key name (e.g. "g", "f1", "shift") to a GLFW code, or -1. */
    public static int parseKey(String name) {
        if (name == null || name.isBlank()) return -1;
        // Case and surrounding spaces are ignored, so " G " equals "g".
        String n = name.trim().toLowerCase();
        // Single characters are tried first, so "f" alone is the F key, not a function key.
        if (n.length() == 1) {
            char c = n.charAt(0);
            // GLFW letter and digit codes are consecutive, so 'g' gives GLFW_KEY_A + 6.
            if (c >= 'a' && c <= 'z') return GLFW.GLFW_KEY_A + (c - 'a');
            if (c >= '0' && c <= '9') return GLFW.GLFW_KEY_0 + (c - '0');
        }
        // This matches f1 through f25 only. "f12" gives GLFW_KEY_F1 + 11, which relies on
        // consecutive function-key codes.
        if (n.matches("f([1-9]|1[0-9]|2[0-5])")) {
            return GLFW.GLFW_KEY_F1 + (Integer.parseInt(n.substring(1)) - 1);
        }
        return switch (n) {
            case "space" -> GLFW.GLFW_KEY_SPACE;
            case "enter", "return" -> GLFW.GLFW_KEY_ENTER;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "left" -> GLFW.GLFW_KEY_LEFT;
            case "right" -> GLFW.GLFW_KEY_RIGHT;
            case "up" -> GLFW.GLFW_KEY_UP;
            case "down" -> GLFW.GLFW_KEY_DOWN;
            // Modifier names resolve to the left-hand key only.
            case "lshift", "shift" -> GLFW.GLFW_KEY_LEFT_SHIFT;
            case "lctrl", "ctrl", "control" -> GLFW.GLFW_KEY_LEFT_CONTROL;
            case "lalt", "alt" -> GLFW.GLFW_KEY_LEFT_ALT;
            case "comma" -> GLFW.GLFW_KEY_COMMA;
            case "period", "dot" -> GLFW.GLFW_KEY_PERIOD;
            case "semicolon" -> GLFW.GLFW_KEY_SEMICOLON;
            case "minus" -> GLFW.GLFW_KEY_MINUS;
            case "equal", "equals" -> GLFW.GLFW_KEY_EQUAL;
            case "grave", "backtick" -> GLFW.GLFW_KEY_GRAVE_ACCENT;
            case "insert" -> GLFW.GLFW_KEY_INSERT;
            case "delete", "del" -> GLFW.GLFW_KEY_DELETE;
            case "home" -> GLFW.GLFW_KEY_HOME;
            case "end" -> GLFW.GLFW_KEY_END;
            case "pageup", "pgup" -> GLFW.GLFW_KEY_PAGE_UP;
            case "pagedown", "pgdn" -> GLFW.GLFW_KEY_PAGE_DOWN;
            default -> -1;
        };
    }

    /** Human-friendly name for a GLFW code (best effort, for listing binds). */
    public static String keyName(int code) {
        // The first match wins, so aliases such as "return" or "lshift" are never returned.
        // Function keys above f12, and any code parseKey can't produce, print as "key#<code>".
        for (String candidate : new String[]{"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z","0","1","2","3","4","5","6","7","8","9","f1","f2","f3","f4","f5","f6","f7","f8","f9","f10","f11","f12","space","enter","tab","left","right","up","down","shift","ctrl","alt","comma","period","semicolon","minus","equal","grave","insert","delete","home","end","pageup","pagedown"}) {
            if (parseKey(candidate) == code) return candidate;
        }
        return "key#" + code;
    }
}
