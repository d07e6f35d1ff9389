package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's Formatting: the colour and format codes, looked up by their character. */
public final class class_124 {
    private static final Map<Character, class_124> BY_CODE = new HashMap<>();
    static { for (char c : "0123456789abcdefklmnor".toCharArray()) BY_CODE.put(c, new class_124(c)); }
    public static final class_124 field_1070 = BY_CODE.get('r');

    final char code;

    private class_124(char code) { this.code = code; }

    /**
     * Uppercase codes give null here, unlike Minecraft, which lowercases the code first.
     */
    public static class_124 method_544(char code) { return BY_CODE.get(code); }

    /** Colours are 0-9 and a-f; k-o are formats and r resets. */
    public boolean method_543() { return code <= 'f'; }

    @Override public String toString() { return "§" + code; }
}
