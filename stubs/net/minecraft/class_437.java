package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's Screen: children that are drawn and get input, Esc closing it, and
 * Ctrl read from the key state that the host sets.
 */
public abstract class class_437 implements class_364, class_4068 {
    public class_310 field_22787;
    public int field_22789, field_22790;
    public class_327 field_22793;
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) { }

    protected void method_25426() { }

    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        drawables.clear();
        method_25426();
    }

    public boolean method_25421() { return true; }

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25422() { return true; }

    /** Left or right Ctrl (GLFW 341, 345). */
    public static boolean method_25441() {
        // Only Ctrl is read here; on macOS Minecraft reads the Command keys instead.
        long window = class_310.method_1551().method_22683().method_4490();
        return class_3675.method_15987(window, 341) || class_3675.method_15987(window, 345);
    }

    /**
     * Children only join the drawn list in this stub; Minecraft also adds them to the input
     * children, so clicks never reach them here.
     */
    protected <T extends class_364 & class_4068> T method_37063(T child) { drawables.add(child); return child; }

    protected void method_48265(class_364 element) { method_25395(element); }

    public void method_25395(class_364 element) {
        if (focused != null) focused.method_25365(false);
        focused = element;
        if (element != null) element.method_25365(true);
    }

    /** Esc (GLFW 256) closes; other keys go to the focused element. */
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) { method_25419(); return true; }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 d : drawables) d.method_25394(context, mouseX, mouseY, delta);
    }
}
