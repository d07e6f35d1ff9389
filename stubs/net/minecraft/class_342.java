package net.minecraft;

/** Stand-in for Minecraft's TextFieldWidget: one line of text that typed characters go into. */
public class class_342 implements class_364, class_4068 {
    private final class_327 renderer;
    private final int x, y;
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        this.renderer = renderer;
        this.x = x;
        this.y = y;
    }

    public String method_1882() { return text; }

    public void method_1852(String text) { this.text = text.length() > maxLength ? text.substring(0, maxLength) : text; }

    public void method_1880(int maxLength) { this.maxLength = maxLength; }

    public void method_1872() { }

    public void method_1867(String typed) { method_1852(text + typed); }

    /**
     * Every character is taken here, even when unfocused or not valid; Minecraft checks both.
     */
    @Override public boolean method_25400(char chr, int modifiers) { method_1867(String.valueOf(chr)); return true; }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25303(renderer, "> " + text, x, y, 0xFFFFFF);
    }
}
