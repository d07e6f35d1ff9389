package net.minecraft;

/** Stand-in for Minecraft's client (MinecraftClient): holds the player, world, screen and window. */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_309 field_1774 = new class_309();
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041();

    public static class_310 method_1551() { return INSTANCE; }

    public class_1041 method_22683() { return window; }

    /** Shows a screen (null closes the current one), sizing it to the window. */
    public void method_1507(class_437 screen) {
        // The old screen is not told it is removed here, unlike Minecraft.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }
}
