package net.minecraft;

/** Stand-in for Minecraft's DrawContext: text drawn on screen is printed, one line a call. */
public class class_332 {
    public void method_25294(int x1, int y1, int x2, int y2, int color) { }

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        System.out.println(text);
        // Width is six per character here, not Minecraft's measured glyph widths.
        return x + text.length() * 6;
    }
}
